package com.prinoro.recharge.logic.individual;

/**
 * 功能说明:返回结果实体类
 */
public class ModifyResult {
	/**
	 * 流水号
	 */
	public String flowNo;
	/** 错误码 
	 * 00 表示失败
	 * 01 表示成功*/
	public String retCode;
	/**
	 * 错误消息
	 */
	public String retMsg;
}
