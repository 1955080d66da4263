package com.prinoro.recharge.service.threadpool;

import java.util.TimerTask;

/**
 * 任务对象。
 *
 */
public interface TaskObject {
	/** the task running success. */
	public static final int RESPONSE_SUCCESS = 0;

	/** the task waiting up to time out, and remove the task. */
	public static final int RESPONSE_TIMEOUT_ONRUN = 1;

	/** the task running up to time out, and force to kill the task. */
	public static final int RESPONSE_TIMEOUT_RUNNING = 2;

	/** 任务运行方法 */
	public void runTask() throws InterruptedException;

	/** 取消任务 */
	public void onCancelTask();

	/**
	 * 任务处理尚未完成时，通知中断
	 * 
	 * @param event
	 *            response evnet
	 */
	public void onTaskResponse(int event);
	
	/**
	 *  this method can start timer.
	 */
	public void startTimeoutTimer();
	
	/**
	 *  this method can cancel timer.
	 */
	public void stopTimeoutTimer();
	
	/**
	 *  this method is used to set timer.
	 */
	public void setTimeoutTask(TimerTask task);
}
