/*
 * Holds one member-card refuel order; it must stay Serializable because lists of it travel as an
 * Intent extra.
 */
package com.prinoro.recharge.logic.member;

import java.io.Serializable;

public class MemberOrderInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String officeCode; //油站编码
	public String oilName; //油品名称
	public String price; //单价
	public String quanlity; //升数
	public String amount; //金额
	public String orderDate; //订单日期
	public String invoiceOrder; //发票单号
}
