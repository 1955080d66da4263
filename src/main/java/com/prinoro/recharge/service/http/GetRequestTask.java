package com.prinoro.recharge.service.http;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * The GetRequestTask.java class is used to send a get request to the server
 * access
 * 
 */
public class GetRequestTask extends HttpTask {

	/**
	 * @param context
	 * @param httpListener
	 */
	public GetRequestTask(Context context, IHttpListener httpListener) {
		super(context, httpListener);
		requestType = GET;
	}

	/**
	 * This function lets the response code listener handle the http response
	 * code first, and falls back to the default handling if the listener did
	 * not handle it.
	 * 
	 * @param responseCode
	 *            Http Response code
	 * @throws IOException
	 */
	@Override
	protected void handleResponseCode(int responseCode) throws IOException {
		// A listener that returns true takes over completely, so codes other than 200 and 206 then
		// do not throw.
		boolean isAlreadyDo = false;
		if (responseCodeListener != null) {
			isAlreadyDo = responseCodeListener.handleResponseCode(this,
					responseCode);
		}

		if (isAlreadyDo == false) {
			super.handleResponseCode(responseCode);
		}
	}

	/**
	 * The function is run with Get requests to finish the implementation of the
	 * retriving of the data
	 * 
	 * @exception InterruptedException
	 * @exception UnsupportedEncodingException
	 * @exception IOException
	 */
	protected void readData() throws UnsupportedEncodingException, IOException,
			InterruptedException, JSONException {
		super.readData();
		if (inputStream != null) {
			long fileLenght = conn.getContentLength();

			// Any exception from reading, including the InterruptedException raised on cancel,
			// goes on to runTask's handlers, which report it to the listener.
			readUserFormatData(fileLenght);
		}
	}

	/**
	 * User assign the format of the data, then we just do the default format
	 * data
	 * 
	 * @exception IOException
	 * @exception InterruptedException
	 * @exception Exception
	 */
	private void readUserFormatData(long dataLen) throws IOException,
			InterruptedException, UnsupportedEncodingException, JSONException {
		// The whole body is held in memory and passed to onReceiveData once the stream ends.
		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();

			int len = 0;// the length of the last read chunk
			byte[] dataBuffer = new byte[DATA_BUFFER_LEN];

			len = inputStream.read(dataBuffer);
			while (len != -1) {
				// Only cancel is checked here; pause and timeout do not stop this loop.
				if (canceled == true) {
					bos.close();
					bos = null;
					throw new InterruptedException();
				}

				bos.write(dataBuffer, 0, len);

				if (canceled == true) {
					bos.close();
					bos = null;
					throw new InterruptedException();
				}

				len = inputStream.read(dataBuffer);
			}

			// An empty body produces a zero-length array, not null.
			byte[] data = bos.toByteArray();
			if (httpListener != null) {
				((IGetRequestListener) httpListener).onReceiveData(data);
			}
		} finally {
			if (bos != null) {
				bos.close();
				bos = null;
			}
		}
	}

	/**
	 * This function will allow request task to re-set its variable for
	 * connection
	 */
	@Override
	protected void constructHttpHeader() {
		super.constructHttpHeader();

		// Check whether there is header field we should set?
		if (setHeaderListener != null) {
			setHeaderListener.addHttpHeaderField(this);
		}
	}

	/**
	 * This function is fired by application timer execution timeout, so not
	 * implimented by network thread, but is timer thread, currently, in pool's
	 * root task, just dispatch this method directly.
	 * 
	 * @param code
	 *            task's timeout error code
	 */
	@Override
	public void onTaskResponse(int code) {
		// 2 is the process timeout code
		if (code == RESPONSE_TIMEOUT_RUNNING) {
			Log.i(TAG, "::onTaskResponse: responseCode " + responseCode
					+ " TIMEOUT");
			isTimeOut = true;
			setTimeOut(responseCode, "TIMEOUT");
			clearNet();
		}
	}
}
