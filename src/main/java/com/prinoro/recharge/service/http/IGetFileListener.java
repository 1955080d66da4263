package com.prinoro.recharge.service.http;

import android.content.Context;

/**
 * Listener for the callbacks of a file download task.
 * 
 */
public interface IGetFileListener  extends IHttpListener {
	/**
	 * The function is used by the client to monitor the pogress of the
	 * downloading
	 * 
	 * @param getLength
	 * @param totalLength
	 * @param speed
	 */
	public void onProgressChanged(long getLength, long totalLength, long speed);
	
	/**
	 * It's called if it starts to download the file.
	 */
	public void onStart();
	
	/**
	 * It's called if it has downloaded the file successfully.
	 */
	public void onSuccess(Context context);
	
	/**
	 * It's called if the download is canceled.
	 */
	public void onCanceled();
	
	/**
	 * It's called if the connection is paused.
	 */
	public void onPaused();
}
