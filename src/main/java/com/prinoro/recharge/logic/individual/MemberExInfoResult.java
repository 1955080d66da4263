package com.prinoro.recharge.logic.individual;

/**
 * 功能说明:查询会员扩展信息结果实体类
 */
public class MemberExInfoResult {
	/**
	 * 内容流水号
	 */
	public String flowNo;
	/**
	 * 返回码
	 */
	public String retCode;
	/**
	 * 返回信息
	 */
	public String retMsg;
	/** 卡号 */
	public String CardNo;
	/** 客户级别 */
	public String CustomerLevel;
}
