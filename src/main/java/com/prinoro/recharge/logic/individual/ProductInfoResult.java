package com.prinoro.recharge.logic.individual;

/**
 * 功能说明:服务返回的Xml结构体实体类
 */
public class ProductInfoResult {
	/** 内容流水号 */
	public String flowNo;
	/** 返回码 */
	public String retCode;
	/** 返回信息 */
	public String retMsg;
	/** 商品列表 */
	public String ProductList;
}
