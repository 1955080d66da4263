/*
 * Holds an oil-card list response in a Serializable form, with the bound card numbers kept as one
 * unparsed string in cardNumbers.
 */
package com.prinoro.recharge.logic.login;

import java.io.Serializable;

public class OilCardResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String retCode; //应答码
	public String flowNo; //流水号
	public String retMsg; //应答码对应的描述信息
	public String cardNumbers;//绑定的油卡信息
}
