package com.prinoro.recharge.logic.individual;

/**
 * 功能说明:返回XML结构体实体类
 */
public class MembercardInfomationResult {
	/** 内容流水号 */
	public String flowNo;
	/** 返回码 */
	public String retCode;
	/** 返回消息 */
	public String retMsg;
	/** 返回内容 */
	public String customer;
}
