/*
 * Holds one user appraisal query result as public strings: the return code, the flow number and
 * the message text.
 */
package com.prinoro.recharge.logic.search;

/**
 * 获取用户评价结果类
 * 
 * */
public class AppraiseResult {

	private static final long serialVersionUID = 1L;

	/***
	 * 返回码（00：成功；01：数据库操作失败；02:参数错误）
	 */
	public String retCode;

	/***
	 * 流水号
	 */
	public String flowNo;

	/***
	 * 返回信息（评语）
	 */
	public String retMsg;
}
