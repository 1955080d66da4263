package com.prinoro.recharge.service.http;

/**
 * onError, onConnError and onTimeOut are separate channels; each task chooses which one a failure
 * uses.
 */
public interface IHttpListener {
	/**
	 * Used to send an error back to the caller.
	 * 
	 * @param code
	 *            error code
	 * @param exception
	 *            Meesage string
	 */
	public void onError(int code, String exception);

	public void onConnError(int code, String exception);

	public void onTimeOut(int code, String exception);
}
