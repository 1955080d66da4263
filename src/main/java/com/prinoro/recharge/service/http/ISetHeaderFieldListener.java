/*
 * Called after the default headers are set and before the request is sent, to add more.
 */
package com.prinoro.recharge.service.http;

public interface ISetHeaderFieldListener {
	public void addHttpHeaderField(IHttpTask conn);
}
