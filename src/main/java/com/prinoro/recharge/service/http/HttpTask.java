package com.prinoro.recharge.service.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.prinoro.recharge.service.threadpool.TaskObject;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * The HttpTask.java class is the base task used to send a http request to the
 * server access
 * 
 */
class HttpTask implements TaskObject, IHttpTask {

	/**
	 * Read chunk size for both subclasses, which also sets how often the stop flags are polled.
	 */
	protected static final int DATA_BUFFER_LEN = 512;

	protected static final int POST = 0;
	protected static final int GET = 1;
	protected static final String TAG = "HttpTask";
	/**
	 * Used both as the key in sendHead and as the header name; HTTP header names are
	 * case-insensitive.
	 */
	private static final String HEAD_RANGE = "RANGE";

	// The host url
	private transient String hostUrl = "10.0.0.172";

	// The host port
	private transient int hostPort = 80;

	/**
	 * These flags are set by cancel, paused and onTaskResponse and are never cleared in this
	 * class, so the state is final for the task. They are set on the timer or UI thread and read
	 * on the network thread.
	 */
	protected volatile boolean isTimeOut = false;
	protected volatile boolean canceled = false;
	protected volatile boolean isPaused = false;

	// request type
	protected int requestType = POST;
	// timeout
	protected int timeout = 40000;
	// the http request url
	protected String httpUrl;

	// http's return code from the server
	protected int responseCode;

	// body data which include all parameter
	protected byte[] bodyData = null;

	protected InputStream inputStream = null;
	protected HttpURLConnection conn;// httpurlconnection object

	protected Context context;
	protected RandomAccessFile file;

	protected IHttpListener httpListener;
	protected IResponseCodeListener responseCodeListener;
	protected ISetHeaderFieldListener setHeaderListener;// headerfield listener

	protected String fileName;// file name
	protected Map<String, String> sendHead = null;

	// The breakpoint
	protected long breakpoint = 0;
	/**
	 * Lock so clearNet calls from the timer thread and the network thread do not overlap.
	 */
	protected Object sdSyn = new Object();

	// The timer for the application layer time out
	protected Timer timer;
	
	// timeout timer task
	protected TimerTask timerTask;
	
	protected String fileDir = "/sdcard/";

	/**
	 * Call this constructor to create a protocol to access it later
	 * */
	public HttpTask(Context context, IHttpListener listener) {
		this.context = context;
		httpListener = listener;
	}

	/**
	 * Sets the following information to it for later connection
	 * */
	public void setHttpUrl(String url) {
		httpUrl = url;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setBreakPoint(long breakPoint) {
		this.breakpoint = breakPoint;
	}

	/**
	 * This function will set http head to both break point
	 * 
	 */
	public void setBreakPointHeader() {
		// Reads breakpoint now, so setBreakPoint must be called first; e.g. 1000 gives
		// "bytes=1000-", an open range to the end.
		if (sendHead == null) {
			sendHead = new Hashtable<String, String>();
		}

		StringBuffer breakPointStr = new StringBuffer("bytes=");
		breakPointStr.append(breakpoint);
		breakPointStr.append('-');
		sendHead.put(HEAD_RANGE, breakPointStr.toString());
	}

	/**
	 * This function will set http header field listener
	 */
	public void setHeaderFieldListener(ISetHeaderFieldListener listener) {
		setHeaderListener = listener;
	}

	/**
	 * This function will set http response code listener
	 */
	public void setResponseCodeListener(IResponseCodeListener listener) {
		responseCodeListener = listener;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * The function will set the directory to save the file.
	 * @param fileDir the directory to save the file.
	 */
	public void setFileDir(String fileDir) {
		this.fileDir = fileDir;
	}

	/**
	 * This function can cancel connection
	 */
	public void cancel() {
		canceled = true;
	}

	/**
	 * The function is called to pause the task in case we need to suspend the
	 * task.
	 */
	public void paused() {
		isPaused = true;
	}

	/**
	 * Call this method to kick off the whole process
	 * */
	public void runTask() {
		// InterruptedIOException and SocketException must be caught before IOException, their
		// superclass, or their handlers are never reached.
		try {
			doTask();
		} catch (SecurityException se) {
			hanlderException(se);
		} catch (InterruptedIOException e) {
			handlerInterruptedIOException(e);
		} catch (InterruptedException e) {
			handlerInterruptedException(e);
		} catch (SocketException e) {
			hanlderException(e);
		} catch (UnsupportedEncodingException e) {
			setConnError(responseCode, e.getMessage());
		} catch (JSONException e) {
			setConnError(responseCode, e.getMessage());
		} catch (IOException e) {
			hanlderException(e);
		} catch (Exception e) {
			hanlderException(e);
		} catch (Error e) {
			handlerError(e);
		} finally {
			// Always runs, so resources are released whatever the outcome.
			clearNet();
		}
	}

	/**
	 * The function must execute for the derived implementations
	 * @exception InterruptedException
	 * @exception UnsupportedEncodingException
	 * @exception Error
	 */
	protected void doTask() throws Exception, Error  {
		connetionProcess();
	}

	protected void hanlderException(Exception exp) {
		// if timed out, the error is already reported
		if (isTimeOut == false) {
			setConnError(responseCode, exp.toString());
		}
	}

	protected void handlerInterruptedIOException(Exception exp) {
		// if timed out, the error is already reported
		if (isTimeOut == false) {
			hanlderException(exp);
		}
	}

	protected void handlerInterruptedException(InterruptedException exp) {
		// if timed out, the error is already reported
		if (isTimeOut == false) {
			hanlderException(exp);
		}
	}

	protected void handlerError(Error exp) {
		setConnError(responseCode, exp.toString());
	}

	/**
	 * Connect the server
	 * 
	 */
	protected void connetionProcess() throws Error, IOException, InterruptedException, JSONException {
		Log.i(TAG, "HttpTask, Start connect the server");
		try {
			// getting the http connection
			URL url = new URL(httpUrl);
			Log.i(TAG, "HTTP request:" + httpUrl);
			// isNeedProxy fills hostUrl and hostPort before returning true, so the proxy always
			// uses the detected values.
			if (isNeedProxy(context)) {
				Proxy m_proxy = new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress(hostUrl, hostPort));
				conn = (HttpURLConnection) url.openConnection(m_proxy);
				Log.i(TAG, "::connetionProcess: use proxy");
			} else {
				Log.i(TAG, "::connetionProcess: don't use proxy, httpUrl = "
						+ httpUrl);
				conn = (HttpURLConnection) url.openConnection();
			}

			// Set the Connection and Read timeout
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setUseCaches(false);

			// Set the request method
			if (requestType == POST) {
				conn.setRequestMethod("POST");
			} else {
				conn.setRequestMethod("GET");
			}

			// Set the header field
			constructHttpHeader();

			// if it's a post request, then need to set the data to it.
			if (requestType == POST && bodyData != null) {
				// Add the body message to the output stream.
				DataOutputStream outStream = new DataOutputStream(conn
						.getOutputStream());
				outStream.write(bodyData);
				outStream.close();
			}

			Log.i(TAG, "HttpTask, get the response code from the server");
			responseCode = conn.getResponseCode();
			Log.i(TAG, "The http response code = " + responseCode);

			handleResponseCode(responseCode);

			Log.i(TAG,
					"ConnectionTask.java, connetionProcess(), canceled, paused, isTimeOut = "
							+ canceled + "," + isPaused + "," + isTimeOut);

			// Checked after the response code so a stop requested while connecting ends the task
			// before the body is read.
			if (canceled || isPaused || isTimeOut) {
				// Need to return the operation is cancel
				throw new InterruptedException();
			}

			// Read data from the answer
			readData();
		}

		finally {
			// The stream is closed here, so readData must consume everything before returning.
			clearNet();
		}
	}

	/**
	 * Set http headers here.
	 * 
	 */
	protected void constructHttpHeader() {
		// Check whether there is partial data to receive?
		if (sendHead != null && sendHead.containsKey(HEAD_RANGE)) {
			Log.i(TAG, "::connetionProcess: range:" + sendHead.get(HEAD_RANGE));
			conn.addRequestProperty(HEAD_RANGE, sendHead.get(HEAD_RANGE));
		}

		if (requestType == POST) {
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Length", String
					.valueOf(bodyData == null ? 0 : bodyData.length));
			conn.setRequestProperty("Content-Type", "application/octet-stream");
		}
	}

	public void addConnectionHeader(String field, String newValue) {
		if (conn != null) {
			// X-User-Agent values are added alongside any existing one; every other field replaces
			// the previous value.
			if ("X-User-Agent".equals(field)) {
				conn.addRequestProperty(field, newValue);
			} else {
				conn.setRequestProperty(field, newValue);
			}
		}
	}

	/**
	 * Returns null once clearNet has run, so it only works during the request.
	 */
	public String getHttpResponse(String field) {
		String value = null;
		if (conn != null) {
			value = conn.getHeaderField(field);
		}

		return value;
	}

	protected void readData() throws IOException, InterruptedException,
			UnsupportedEncodingException, JSONException {

		inputStream = conn.getInputStream();
	}

	/**
	 * Clear data and related objects here.
	 * 
	 */
	protected void clearNet() {
		// Each reference is nulled even if a close throws, so repeated calls are harmless.
		synchronized (sdSyn) {
			try {
				// clear down the inputStream
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}

				// shut down the connection
				if (conn != null) {
					conn.disconnect();
					conn = null;
				}

				if (file != null) {
					file.close();
					file = null;
				}
			} catch (Exception e) {
				Log.i(TAG, "::clearNet: clear net Exception " + e.toString());
			} finally {
				file = null;
				inputStream = null;
				conn = null;
			}
		}
	}

	protected void setError(int responseCode, String exception) {
		Log.i(TAG, "::setError: the responseCode is " + responseCode
				+ " and the exception is" + exception);

		if (httpListener != null) {
			httpListener.onError(responseCode, exception);
		}
	}

	private void setConnError(int responseCode, String exception) {
		Log.i(TAG, "::setConnError: the responseCode is " + responseCode
				+ " and the exception is" + exception);

		if (httpListener != null) {
			httpListener.onConnError(responseCode, exception);
		}
	}

	protected void setTimeOut(int responseCode, String exception) {
		Log.i(TAG, "::setTimeOut: the responseCode is " + responseCode
				+ " and the exception is" + exception);

		if (httpListener != null) {
			httpListener.onTimeOut(responseCode, exception);
		}
	}

	/**
	 * This function can set request body for post
	 * 
	 * @param dataBuf
	 *            request body
	 */
	public void setRequestBody(byte[] dataBuf) {
		bodyData = dataBuf;
	}

	/**
	 * Cancel http request
	 */
	public void onCancelTask() {
		canceled = true;
	}

	/**
	 * This function will handle the http response code: 200 and 206 are
	 * accepted, any other code raises an IOException.
	 * 
	 * @param responseCode
	 *            Http Response code
	 * @throws IOException
	 */
	protected void handleResponseCode(int responseCode) throws IOException {
		Log.i(TAG, "ConnectionTask.java, handleResponseCode()");
		// Handle different response code here.
		switch (responseCode) {
		case HttpURLConnection.HTTP_OK:
			break;
		// When the content type is WML, the connection is dropped and conn is null afterwards.
		case HttpURLConnection.HTTP_PARTIAL: // Partial response

			// If the server says no wml or wmlc support, close the network
			// conn.
			String contentType = conn.getHeaderField("Content-type");
			if (contentType != null
					&& (contentType.startsWith("text/vnd.wap.wml") || contentType
							.startsWith("application/vnd.wap.wmlc"))) {
				conn.disconnect();
				conn = null;
			}
			break;

		default:
			// Otherwise, throw an exception to indicate connection state.
			throw new IOException("Connection response status not OK:"
					+ responseCode);
		}
	}

	public void setTimer(Timer timer) {
		this.timer = timer;

	}

	public void setTimeoutTask(TimerTask timerTask) {
		this.timerTask = timerTask;

	}
	
	/**
	 * Observer callback; it only releases the connection.
	 */
	public void update(Object arg) {
		this.clearNet();
	}

	public void onTaskResponse(int code) {
		// 2 is the process timeout code
		if (code == RESPONSE_TIMEOUT_RUNNING) {
			// set to timeout error.
			Log.i(TAG, "::onTaskResponse: responseCode " + responseCode
					+ " TIMEOUT");
			// The flag is set before the error is sent, so the network thread's handlers, which
			// check isTimeOut, do not report the timeout a second time.
			isTimeOut = true;
			setError(responseCode, "TIMEOUT");
			this.clearNet();
		}
	}

	public void startTimeoutTimer() {
		if (this.timer != null) {
			// Fires after timeout milliseconds; java.util.Timer refuses a TimerTask that was
			// already scheduled, so each run needs a new task.
			timer.schedule(timerTask, timeout);
		}
	}

	/**
	 * GetFileTask calls this once the body starts, so long downloads are limited only by the read
	 * timeout.
	 */
	public void stopTimeoutTimer() {
		if (this.timerTask != null) {
			timerTask.cancel();
		}
	}
	
	/**
	 * Returns true only on a MOBILE network with a non-empty proxy host and a non-zero port, and
	 * it stores them as a side effect.
	 */
	private boolean isNeedProxy(Context context) {
		boolean ret = false;
		ConnectivityManager connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			String type = activeNetInfo.getTypeName();
			if (type.equalsIgnoreCase("WIFI")) {
				// When the type of activity is WIFI network, don't need to use
				// proxy.
				ret = false;
			} else if (type.equalsIgnoreCase("MOBILE")) {
				// If in wap environment, check whether need to use proxy.
				String mobileProxyIp = android.net.Proxy.getHost(context);
				int mobileProxyPort = android.net.Proxy.getPort(context);  
				if (mobileProxyIp != null && !"".equals(mobileProxyIp)
						&& mobileProxyPort != 0) {
					// If can get the ip address and port of the wap proxy,
					// then return true

					hostUrl = mobileProxyIp;
					hostPort = mobileProxyPort;

					Log.i(TAG, "The wap host ip = " + hostUrl
							+ ", host port = " + hostPort);

					ret = true;
				} else {
					// Can't get the ip address and port of the wap proxy,
					// then return false.
					ret = false;
				}
			}
		}

		return ret;
	}

	/**
	 * Null outside of connetionProcess.
	 */
	public HttpURLConnection getHttpConnObject() {
		return this.conn;
	}
}
