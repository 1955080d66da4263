/*
 * Takes the whole GET response body, buffered in memory, once reading ends.
 */
package com.prinoro.recharge.service.http;

public interface IGetRequestListener extends IHttpListener {
	public void onReceiveData(byte[] data);
}
