/*
 * Holds the logged-in user; userId and customerName are static, so one value is shared by the
 * whole process rather than kept per instance.
 */
package com.prinoro.recharge.logic.login;

import java.io.Serializable;

public class User implements Serializable {
	public static String userId;// 客户ID
	public static String customerName; // 客户名称
	public String username;// 用户手机号
	public String memberSign;//会员卡标识  Y有会员卡 N没有会员卡
	public String flowNo; // 流水号
	private static final long serialVersionUID = 1L;
}
