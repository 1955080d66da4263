/*
 * Holds a member-card list response in a Serializable form, with the bound cards kept as one
 * unparsed string in cardList.
 */
package com.prinoro.recharge.logic.login;

import java.io.Serializable;

public class MemberCardResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String retCode; //应答码
	public String flowNo; //流水号
	public String retMsg; //应答码对应的描述信息
	public String cardList;//绑定的会员卡信息
}
