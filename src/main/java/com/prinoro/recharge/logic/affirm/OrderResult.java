/*
 * Serializable response record; orderRecord keeps the order list as raw, unparsed JSON text.
 */
package com.prinoro.recharge.logic.affirm;

import java.io.Serializable;

/**
 * 待确认订单查询的响应数据
 */
public class OrderResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public String flowNo;
	public String orderRecord; //订单列表(JSON)
	public String retCode;
	public String retMsg;
}
