package com.prinoro.recharge.service.http;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

/**
 * The GetFileTask.java is used to download files from the server.
 * 
 */
class GetFileTask extends HttpTask {

	private static final String TAG = "GetFileTask";
	/**
	 * Error code sent to onError by createFile when creating the file fails with anything other
	 * than an IOException.
	 */
	private static final int LOW_MEMORY = 1014;
	/**
	 * Cleared at the start of every doTask and set only when readDownloadData reaches its end
	 * without stopping.
	 */
	protected boolean isDownloadSuccess = false;
	/**
	 * When true, a received byte count that differs from the expected length is not treated as a
	 * failure.
	 */
	private boolean isIconFile;

	/**
	 * Construct the GetFileTask to initialize the network context and object
	 */
	public GetFileTask(Context context, IHttpListener listener, boolean isIconFile) {
		super(context, listener);
		requestType = GET;
		this.isIconFile = isIconFile;
	}
	
	public boolean isDownloadIconFileReq() {
		return this.isIconFile;
	}

	/**
	 * The function is used to download the file from the server, during the
	 * download process, certain listeners will get callbacks.
	 * 
	 * @exception Exception
	 */
	protected void doTask() throws Error, IOException, InterruptedException, JSONException {
		// Reset first so a rerun of the same task never reports an earlier success.
		isDownloadSuccess = false;
		// onStart fires before connecting, and onSuccess is reached only if connetionProcess
		// returns without throwing; every failure goes to runTask's handlers instead.
		startDownloadCallback();
		connetionProcess();
		successDownloadCallback();
	}

	/**
	 * The function is used to receive the file from the server.
	 * 
	 * @exception IOException
	 * @exception InterruptedException
	 */
	protected void readData() throws IOException, InterruptedException, UnsupportedEncodingException, JSONException {
		// This must run first because it opens inputStream, which readDownloadData reads from.
		super.readData();
		// HttpURLConnection returns -1 when the length is unknown, so the larger of the lengths
		// below wins.
		long fileLenght = conn.getContentLength();
		readDownloadData(context, fileLenght);
	}

	/**
	 * The function is the implementation of the downloading of the file,
	 * during the downloading, callbacks are given to caller for the
	 * downloading progress.
	 * 
	 * @param context
	 * @param dataLen
	 *            the total length of the downloading file
	 * @exception IOException
	 * @exception InterruptedException
	 */
	protected void readDownloadData(Context context, long dataLen)
			throws IOException, InterruptedException {
		// the stream is effectively handled, so disables running timeout timer
		stopTimeoutTimer();
		// Stays 0 when the header is missing or cannot be parsed.
		long contentLen = 0;
		{
			// first, get the contentLen
			String contentLength = conn.getHeaderField("Content-Length");
			if (contentLength != null && contentLength.length() > 0) {
				try {
					contentLen = Long.parseLong(contentLength.trim());
					Log.i(TAG, "::readDownloadData: contentLen:" + contentLen);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		try {
			long isLen = inputStream.available();

			Log.i(TAG, " fileLenght:" + dataLen + " conentLen:" + contentLen
					+ " isLen:" + isLen);

			// take the largest of the known lengths
			long dataLength;
			// Expected size is the largest of the three lengths; e.g. getContentLength -1, header
			// "2048" and available() 512 give 2048.
			if (dataLen > contentLen) {
				dataLength = dataLen;
			} else {
				dataLength = contentLen;
			}

			if (dataLength <= isLen) {
				dataLength = isLen;
			}

			Log.i(TAG, "breakpoint: " + breakpoint + " totalLen: "
					+ (breakpoint + dataLength));

			// Reports the starting progress as offsets into the whole file; e.g. breakpoint 1000
			// and 2048 remaining give (1000, 3048, 0).
			setDataLength(breakpoint, breakpoint + dataLength, 0);
			if (!createFile(dataLength)) {
				throw new IOException();
			}

			// downloading
			long getLen = 0;
			int buffLen;
			byte[] buff = new byte[DATA_BUFFER_LEN];
			long speed = 0;
			buffLen = inputStream.read(buff);
			// The flags are checked around each 512-byte chunk, so a cancel, pause or timeout from
			// another thread takes effect within one read.
			while (buffLen != -1) {
				// check whether the task was canceled, paused or timed out
				if (canceled || isPaused || isTimeOut) {
					throw new InterruptedException();
				}

				// check SDcard whether is mounted
				String sdcard = Environment.getExternalStorageState();
				// Losing external storage ends the read as an InterruptedException with no flag
				// set, so it is reported through hanlderException as an error.
				if (!sdcard.equals(Environment.MEDIA_MOUNTED)) {
					throw new InterruptedException();
				}

				file.write(buff, 0, buffLen);
				// count the received bytes
				getLen += buffLen;

				// check whether the task was canceled, paused or timed out
				if (canceled || isPaused || isTimeOut) {
					throw new InterruptedException();
				}

				buffLen = inputStream.read(buff);
			}

			Log.i(TAG, "the dataLength = " + dataLength + ", the getLen = "
					+ getLen);

			// Example: 2048 expected and 2000 received throws, so onSuccess is not called, except
			// for icon files.
			if (dataLength != getLen && !isIconFile) {
				throw new InterruptedException();
			}

			setDataLength(breakpoint + getLen, breakpoint + dataLength, speed);
		} catch (IOException e) {
			throw e;
		}
		// canceled or paused
		if (isPaused || canceled || isTimeOut) {
			throw new InterruptedException();
		}

		isDownloadSuccess = true;
	}

	/**
	 * Returns false rather than throwing; a non-IO failure is also sent to onError with
	 * LOW_MEMORY.
	 */
	protected boolean createFile(long fileLength) {
		String dir = this.fileDir;
		boolean created = true;
		try {
			// if the dir's last string isn't the '/',
			// then, set the part to '/'
			if (!dir.endsWith("/")) {
				dir = dir + '/';
			}

			// if the path hasn't been exist, then create
			// the path
			File path = new File(dir);
			if (!path.exists()) {
				path.mkdirs();
			}

			File targetFile = new File(dir + fileName);

			file = new RandomAccessFile(targetFile, "rw");
			file.setLength(fileLength);
		} catch (IOException e) {
			created = false;
			Log.i(TAG, "::createFile: " + e.getMessage());
		} catch (Exception e) {
			created = false;
			setError(LOW_MEMORY, "NotEnoughSpaceException");
			Log.i(TAG, "::createFile: " + e.getMessage());
		}
		return created;
	}

	/**
	 * The listener given to the constructor must implement IGetFileListener, or every callback
	 * cast here throws ClassCastException.
	 */
	private void startDownloadCallback() {
		if (httpListener != null) {
			((IGetFileListener) httpListener).onStart();
		}
	}

	protected void successDownloadCallback() {
		if (httpListener != null) {
			((IGetFileListener) httpListener).onSuccess(context);
		}
	}

	protected void constructHttpHeader() {
		// Base headers go first so the header listener can replace them through
		// addConnectionHeader before the connection is made.
		super.constructHttpHeader();
		// Check whether there is header field we should set?
		if (setHeaderListener != null) {
			setHeaderListener.addHttpHeaderField(this);
		}
	}

	private void canceledCallback() {
		if (httpListener != null) {
			((IGetFileListener) httpListener).onCanceled();
		}
	}

	private void pausedCallback() {
		if (httpListener != null) {
			((IGetFileListener) httpListener).onPaused();
		}
	}

	public void setDataLength(long getLength, long totalLength, long speed) {
		if (httpListener != null) {
			((IGetFileListener) httpListener).onProgressChanged(getLength,
					totalLength, speed);
		}
	}

	/**
	 * Reports a connection-based exception to the listener as an error.
	 * 
	 * @param exception
	 *            Connection-based exception
	 */
	@Override
	protected void hanlderException(Exception exception) {
		// Download failures go to onError, not to the onConnError used by the base class; if
		// timed out, the error is already reported.
		if (isTimeOut == false) {
			setError(responseCode, exception.toString());
		}
	}

	@Override
	protected void handlerInterruptedIOException(Exception exp) {
		// if is paused by caller, then call setIsPaused to caller
		if (canceled == true) {
			canceledCallback();
		} else if (isPaused == true) {
			pausedCallback();
		} else {
			super.handlerInterruptedIOException(exp);
		}
	}

	/**
	 * 
	 * interrupted exception, currently support cancel and pause of task request
	 * 
	 */
	@Override
	protected void handlerInterruptedException(InterruptedException exp) {
		// if is paused by caller, then call setIsPaused to caller
		if (canceled == true) {
			canceledCallback();
		} else if (isPaused == true) {
			pausedCallback();
		} else {
			super.handlerInterruptedException(exp);
		}
	}

	@Override
	protected void handlerError(Error exp) {
		// if timeout, ignore error
		if (isTimeOut == false) {
			setError(responseCode, exp.toString());
		}
	}

}
