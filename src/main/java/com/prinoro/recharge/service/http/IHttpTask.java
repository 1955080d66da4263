package com.prinoro.recharge.service.http;

import com.prinoro.recharge.service.receiver.SysRecObserver;

import java.net.HttpURLConnection;
import java.util.Timer;

/**
 * Settings must be applied before the task runs; the connection exists only while the request is
 * in progress.
 */
public interface IHttpTask extends SysRecObserver {
	/**
	 * Set request url for connecting
	 */
	public void setHttpUrl(String url);

	/**
	 * Set request's http handle time out
	 * 
	 * @param timeout
	 *            http connection timeout
	 */
	public void setTimeout(int timeout);

	/**
	 * The function sets the break point of the task
	 * 
	 * @param breakpoint
	 */
	public void setBreakPoint(long breakpoint);

	/**
	 * This function will set http head to both break point
	 * 
	 */
	public void setBreakPointHeader();

	/**
	 * This function will set http header field listener
	 */
	public void setHeaderFieldListener(ISetHeaderFieldListener listener);

	/**
	 * This function will set http response code listener
	 */
	public void setResponseCodeListener(IResponseCodeListener listener);

	/**
	 * This function will set the name of the file to be saved.
	 */
	public void setFileName(String fileName);

	/**
	 * This function sets the directory of the downloading file to be saved.
	 */
	public void setFileDir(String fileDir);

	/**
	 * This function is used to cancel current task
	 */
	public void cancel();

	/**
	 * This function will be used for pause current task and suspend the current
	 * task
	 */
	public void paused();

	/**
	 * This function sets or changes the value of HTTP header field
	 * 
	 * @param field
	 *            Http request header field name
	 * @param newValue
	 *            http header value
	 */
	public void addConnectionHeader(String field, String newValue);

	/**
	 * This function will retrieve the value of header field
	 * 
	 * @param field
	 *            Http response header field name
	 * 
	 * @return The value of server Http response header field
	 */
	public String getHttpResponse(String field);

	/**
	 * This function sets the http request body
	 * 
	 * @param dataBuf
	 *            the request byte data
	 */
	public void setRequestBody(byte[] dataBuf);

	/**
	 * Null before connecting and after cleanup.
	 */
	public HttpURLConnection getHttpConnObject();
	
	/**
	 * Without a timer, startTimeoutTimer does nothing.
	 */
	public void setTimer(Timer timer);
	
}
