/*
 * Holds the search response; orderRecord keeps the raw order list until XMLUtils parses it.
 */
package com.prinoro.recharge.logic.member;

public class MemberOrderSearchResult {
	private static final long serialVersionUID = 1L;
	
	public String retCode; //应答码
	public String flowNo; //流水号
	public String retMsg; //应答码对应的描述信息
	public String orderRecord;//订单信息集合
}
