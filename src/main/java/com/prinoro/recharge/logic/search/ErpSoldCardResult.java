/*
 * Result of the ERP sold-card check: a return code, flow number and message, with the returned
 * list kept as one unparsed string.
 */
package com.prinoro.recharge.logic.search;

import java.io.Serializable;

/**
 * 获取ERP是否销售过的油卡结果类
 * 
 * 
 * */
public class ErpSoldCardResult implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 返回码（00：成功；01：数据库操作失败；02:参数错误）
	 */
	public String retCode;

	/**
	 * 返回列表
	 */
	public String erpSoldOrNotList;

	/**
	 * 流水号
	 */
	public String flowNo;

	/**
	 * 返回信息（评语）
	 */
	public String retMsg;
}
