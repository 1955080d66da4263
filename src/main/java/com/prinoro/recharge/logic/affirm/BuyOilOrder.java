/*
 * Serializable record for one pending fuel order whose six public fields are all Strings, quantity
 * and amount included, so nothing is parsed or formatted here; toString prints every field.
 */
package com.prinoro.recharge.logic.affirm;

import java.io.Serializable;

/**
 * 待确认的购油订单
 */
public class BuyOilOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	public String orderNO; //订单号
	public String oilName; //油品名称
	public String priceType; //价格类型
	public String quantity; //数量
	public String amount; //金额
	public String orderTime; //下单时间

	@Override
	public String toString() {
		return "BuyOilOrder [orderNO=" + orderNO + ", oilName=" + oilName + ", priceType=" + priceType
				+ ", quantity=" + quantity + ", amount=" + amount + ", orderTime=" + orderTime + "]";
	}
}
