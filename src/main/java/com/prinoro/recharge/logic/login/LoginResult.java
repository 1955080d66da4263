/*
 * Holds a login response in a Serializable form; the fixed serialVersionUID keeps stored copies
 * readable only while the fields stay compatible.
 */
package com.prinoro.recharge.logic.login;

import java.io.Serializable;

public class LoginResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String retCode; //应答码
	public String flowNo; //流水号
	public String retMsg; //应答码对应的描述信息
	public String userId;//客户ID
	public String username;//用户手机号
	public String customerName; //客户名称
	public String memberSign;//会员卡标识  Y有会员卡 N没有会员卡
}
