/*
 * Holds an oil card number together with its ERP code and user ID.
 */
package com.prinoro.recharge.logic.login;

public class MemberCard {
	private static final long serialVersionUID = 1L;

	public String oilCardNo;//油卡号
	public String codeERP;//ERP标识码
	public String userID; //用户ID
}
