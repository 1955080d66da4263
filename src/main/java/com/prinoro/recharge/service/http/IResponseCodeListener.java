/*
 * Returning true makes GetRequestTask skip the default check that accepts only 200 and 206.
 */
package com.prinoro.recharge.service.http;

public interface IResponseCodeListener {
	public boolean handleResponseCode(IHttpTask conn, int responseCode);
}
