/*
 * Carries one sold card record as public string fields. It is Serializable, so a whole record can
 * be written with Java object serialization.
 */
package com.prinoro.recharge.logic.search;

import java.io.Serializable;

public class ErpSoldCard implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * 姓名
	 */
	public String name1;
	/**
	 * 卡名称
	 * */
	public String bezei;
	/**
	 * 卡编号
	 */
	public String sdabw;
	/**
	 * 计费单元
	 * */
	public String billingUnit;
	/**
	 * 已用油量
	 * */
	public String lfimg2;
	/**
	 * 余额
	 */
	public String maktx;
	/**
	 * 过期时间
	 */
	public String audat;

	/**
	 * 身份证号
	 * */
	public String oia_baselo;
	
}
