/*
 * Holds a card number and the station it belongs to.
 */
package com.prinoro.recharge.logic.login;

public class MemberCardInfo {
	private static final long serialVersionUID = 1L;

	public String CardXlh;//卡号
	public String DisBkbur;//所属油站
}
