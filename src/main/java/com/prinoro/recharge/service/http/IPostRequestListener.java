package com.prinoro.recharge.service.http;

/**
 * Gets the whole response body as a single byte array.
 */
public interface IPostRequestListener extends IHttpListener {
	/**
	 * Used to send the received data back to the caller.
	 * 
	 * @param data
	 *            response byte data
	 */
	public void onReceiveData(byte[] data);
}
