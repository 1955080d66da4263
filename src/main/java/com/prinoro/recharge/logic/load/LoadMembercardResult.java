/*
 * Holds the string fields of a member-card load response and has no logic.
 */
package com.prinoro.recharge.logic.load;

public class LoadMembercardResult {
	public String retCode; // 应答码
	public String flowNo; // 流水号
	public String retMsg; // 应答码对应的描述信息
	public String customerName; // 客户名称
}
