/*
 * Holds an oil-card load response, with the phone's card list kept as one unparsed string.
 */
package com.prinoro.recharge.logic.load;

public class LoadOilcardResult {
	public String retCode; // 应答码
	public String flowNo; // 流水号
	public String retMsg; // 应答码对应的描述信息
	public String cardList; // 手机所对应的油卡
}
