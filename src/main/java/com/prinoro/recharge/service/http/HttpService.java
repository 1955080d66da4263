/*
 * Singleton that builds HTTP tasks and queues them, and also offers a blocking form POST.
 * createHttpTask picks the task class by type and gives every task the same Timer. sendRequest
 * asks an IRequest to build its task, passes it to TaskQueue and gives the returned handle back to
 * the request, which can then cancel it.
 */
package com.prinoro.recharge.service.http;

import android.content.Context;

import com.prinoro.recharge.service.threadpool.TaskObject;
import com.prinoro.recharge.service.threadpool.TaskQueue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Timer;

/**
 * HTTP服务：创建HTTP任务并放入任务队列运行，也提供简单的表单POST。
 */
public class HttpService {

	public enum TaskType {
		GET_REQUEST, POST_REQUEST, GET_FILE
	}

	private static HttpService instance = null;

	/** 所有HTTP任务共用的超时定时器 */
	private final Timer timer = new Timer("HttpService-timeout", true);

	private HttpService() {
	}

	public static synchronized HttpService getInstance() {
		if (instance == null) {
			instance = new HttpService();
		}
		return instance;
	}

	public IHttpTask createHttpTask(TaskType type, Context context, IHttpListener listener) {
		HttpTask task;
		switch (type) {
		case GET_REQUEST:
			task = new GetRequestTask(context, listener);
			break;
		case GET_FILE:
			task = new GetFileTask(context, listener, false);
			break;
		// POST_REQUEST and any other value fall to this branch.
		default:
			task = new PostRequestTask(context, listener);
			break;
		}
		task.setTimer(timer);
		return task;
	}

	/** 由请求创建任务，放入任务队列运行，并把任务句柄交给请求 */
	public void sendRequest(IRequest request) {
		IHttpTask task = request.createHttpTask();
		// The cast requires every task built by createHttpTask to also be a TaskObject;
		// setTaskHandler runs only after queueing, when the task may already be running.
		request.setTaskHandler(TaskQueue.getInstance().addTask((TaskObject) task));
	}

	/** 以表单方式POST参数，返回响应的输入流 */
	public InputStream getInputStreamByPostWithParams(String url, Map<String, String> params) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// Keys and values are URL-encoded as UTF-8 and joined with &, so {a: "1", b: "x y"}
			// gives a=1&b=x+y; an empty map sends an empty body.
			body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(param.getValue(), "UTF-8"));
		}
		byte[] data = body.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = conn.getOutputStream();
		out.write(data);
		out.close();
		// Any status other than 200 throws, so the returned stream belongs to a successful
		// response, and the caller must close it.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("Connection response status not OK:" + conn.getResponseCode());
		}
		return conn.getInputStream();
	}
}
