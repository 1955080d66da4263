package com.prinoro.recharge.service.threadpool;

/**
 * 任务句柄。
 *
 */
public interface TaskHandle {

	/** task inital. */
	public final static int TASK_STATE_INITIALIZE = 0;

	/** task have add into waiting queue, wait to running. */
	public final static int TASK_STATE_WAITING = 1;

	/** task is running. */
	public final static int TASK_STATE_RUNNING = 2;

	/** task have running finish */
	public final static int TASK_STATE_FINISHED = 3;

	/** task have cancel. */
	public final static int TASK_STATE_CANCEL = 4;

	/** task have cancel, and this task is running. */
	public final static int TASK_STATE_CANCELRUNNING = 5;

	/**
	 * 获取任务状态。
	 * 
	 * @return 返回任务状态。
	 */
	public int getState();

	/**
	 * 获取任务对象。
	 * 
	 * @return 返回{@link TaskObject TaskObject}实体。
	 */
	public TaskObject getTaskObject();

	/**
	 * 取消任务。
	 * 
	 * @return true表示取消成功，false表示取消失败。
	 */
	public boolean cancel();
}
