/*
 * Holds one bound oil card; every field, including the ID and the bind time, is kept as a string.
 */
package com.prinoro.recharge.logic.login;

public class OilCard {
	private static final long serialVersionUID = 1L;
	public String id; //自增id
	public String userId; //用户ID
	public String cardNumber;//油卡号
	public String masterNo;//主卡信息
	public String code; //ERP标识码
	public String createDate; //卡绑定时间
	public String masterCardSign;;//主副卡标识
}
