/*
 * Holds one map location; the coordinates are strings, so callers must parse them.
 */
package com.prinoro.recharge.logic.map;

/**
 * 地点经纬度信息
 */
public class MapPoint  {
	public String name;    //名称
	public String address; //地址
	public String longitude; //经度
	public String latitude;  //纬度
	public String service;//上加油
	public String phone; //电话
}
