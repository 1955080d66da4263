/*
 * These are the callbacks through which a charge request reports its outcome.
 */
package com.prinoro.recharge.logic.recharge;

/**
 * 充值响应操作
 */
public interface IChargeListener {
	public void chargeSuccess(String data);
	public void chargeError(String data);
	public void defaultError(int errCode);
}
