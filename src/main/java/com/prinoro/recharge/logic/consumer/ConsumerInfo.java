/*
 * Holds one consumption record parsed from the search reply, with every value kept as a string; it
 * is Serializable because lists of it travel in an Intent extra to the result screen.
 */
package com.prinoro.recharge.logic.consumer;

import java.io.Serializable;

/**
 * 消费记录查询的结果实体类
 */
public class ConsumerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String nodetag;			//节点（noteTag）
	public String cardNo;			//卡号（CardNo）
	public String cardHolder;		//持卡人（CardHolder）
	public String officeName;		//油站名称（OfficeName）
	public String consumeType;		//消费类型
	public String litter;				//升数（Liter）
	public String amount;			//金额（Amount）
	public String price;				//单价（Price）
	public String openTime;			// 日期时间（OpenTime）
	public String oilno;				//油号（OilNO）
}
