/*
 * A parsed charge reply; the request treats a retCode of "00" as success and otherwise reports
 * retMsg.
 */
package com.prinoro.recharge.logic.recharge;

import java.io.Serializable;

/**
 * 充值响应数据的实体类
 */
public class ChargeResult implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public String  retCode;
	public String retMsg;
	public String flowNo;
	
}
