package com.prinoro.recharge.logic.individual;

/**
 * 功能说明:注册返回结果实体类
 */
public class RegisterResult {
	/** 内容流水  */
	public String flowNo;
	/** 返回码 */
	public String retCode;
	/** 返回消息*/
	public String retMsg;
	/** 电话号码 */
	public String userId;
	/** 手机号码 */
	public String username;
	/** 会员卡号 */
	public String memberSign;
	/** 客户名称 */
	public String customerName;
}
