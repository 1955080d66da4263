/*
 * Holds the parsed reply envelope of the consumer search; consumerList stays a raw string and is
 * parsed into ConsumerInfo objects only when retCode is "01".
 */
package com.prinoro.recharge.logic.consumer;

import java.io.Serializable;

/**
 * 消费记录查询服务响应结果
 */
public class ConsumerSearchResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 流水编号（FlowNo） */
	public String flowNo;
	/** 返回码（RetCode） */
	public String retCode;
	/** 返回信息（RetMsg） */
	public String retMsg;
	/** 消费记录 （ConsumerList） */
	public String consumerList;
}
