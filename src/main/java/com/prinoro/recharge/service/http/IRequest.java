package com.prinoro.recharge.service.http;

import com.prinoro.recharge.service.threadpool.TaskHandle;

/**
 * createHttpTask builds the task that setTaskHandler's handler will run.
 */
public interface IRequest {

	/**
	 * This function sets the task handler to the request.
	 * 
	 * @param taskHandler
	 *            task handler object
	 */
	public void setTaskHandler(TaskHandle taskHandler);

	public IHttpTask createHttpTask();

}
