/*
 * Sends an HTTP request for the thread pool and reads the whole response body into memory,
 * extending HttpTask. An optional response-code listener may claim a status before the base class
 * handles it. An optional header listener may add header fields. The finished body goes to
 * httpListener, which must implement IPostRequestListener for the cast to succeed. A running-task
 * timeout marks the task timed out and clears the connection.
 */
package com.prinoro.recharge.service.http;

import android.content.Context;
import android.util.Log;

import com.prinoro.recharge.service.threadpool.TaskObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * POST请求HTTP请求。
 *
 */
class PostRequestTask extends HttpTask {
	public PostRequestTask(Context a_context, IHttpListener listener) {
		super(a_context, listener);
	}

	/**
	 * When the listener returns true it has dealt with the code and the base handling is skipped;
	 * with no listener the base class always handles it.
	 */
	protected void handleResponseCode(int resCode) throws IOException {
		boolean isAlreadyDo = false;
		if (responseCodeListener != null) {
			isAlreadyDo = responseCodeListener.handleResponseCode(this, resCode);
		}
		if (!isAlreadyDo) {
			super.handleResponseCode(resCode);
		}
	}

	protected void constructHttpHeader() {
		// Output is enabled only for POST, since a body cannot be written to the connection
		// without it.
		if (requestType == POST) {
			conn.setDoOutput(true);
		}
		if (setHeaderListener != null) {
			setHeaderListener.addHttpHeaderField(this);
		}
	}

	protected void readData() throws UnsupportedEncodingException, IOException,
			InterruptedException, JSONException {
		super.readData();
		if (inputStream != null) {
			long fileLenght = conn.getContentLength();
			// Failures while reading the body, the cancellation among them, go on to runTask's
			// handlers, which report them to the listener.
			readUserFormatData(fileLenght);
		}
	}

	private void readUserFormatData(long dataLen) throws IOException, InterruptedException,
			UnsupportedEncodingException, JSONException {
		ByteArrayOutputStream bos = null;
		byte[] data = null;
		try {
			bos = new ByteArrayOutputStream();
			byte[] dataBuffer = new byte[DATA_BUFFER_LEN];
			int len = 0;
			// Chunks are appended until read returns -1, and only then is the full array
			// delivered. For example, a 5000-byte body with a 1024-byte buffer takes reads of
			// 1024, 1024, 1024, 1024 and 904, then -1, and the listener gets all 5000 bytes.
			do {
				len = inputStream.read(dataBuffer);
				if (len == -1) {
					data = bos.toByteArray();
					if (httpListener != null) {
						((IPostRequestListener)httpListener).onReceiveData(data);
					}
					return;
				}
				// Cancel is checked after every read that returned data, so a canceled task throws
				// instead of delivering a partial body.
				if (canceled) {
					if (bos != null) {
						bos.close();
					}
					throw new InterruptedException();
				}
				bos.write(dataBuffer, 0, len);
			} while (!canceled);
			// canceled between reads
			bos.close();
			throw new InterruptedException();
		} catch (Exception e) {
			throw e;
		} finally {
			if (bos != null) {
				bos.close();
			}
		}
	}

	public void onTaskResponse(int res) {
		// Only a timeout while running is handled here; other events are ignored by this class.
		if (TaskObject.RESPONSE_TIMEOUT_RUNNING == res) {
			Log.i(TAG,"::onTaskResponse: responseCode " + responseCode + " TIMEOUT");
			isTimeOut = true;
			setTimeOut(responseCode, "TIMEOUT");
			clearNet();
		}
	}
}
