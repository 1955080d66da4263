/*
 * Timer callback that enforces a task's deadline according to the task's state when it fires. A
 * waiting task is removed from the queue, and a running task has its thread terminated. Tasks in
 * any other state are left alone.
 */
package com.prinoro.recharge.service.threadpool;

import java.util.TimerTask;

public class TimeoutTask extends TimerTask {
	private TaskQueue taskQueue = null;
	private TaskHandleImpl taskHandle = null;

	protected TimeoutTask(TaskQueue tasks, TaskHandleImpl taskHandle) {
		this.taskQueue = tasks;
		this.taskHandle = taskHandle;
	}

	public void run() {
		if (this.taskHandle == null) {
			return;
		}

		if (this.taskQueue == null) {
			return;
		}

		// The queue action comes first, so the task object is already removed or stopped when told
		// which timeout occurred.
		switch (this.taskHandle.getState()) {
		case TaskHandle.TASK_STATE_WAITING:
			this.taskQueue.removeTask(this.taskHandle);
			this.taskHandle.getTaskObject().onTaskResponse(TaskObject.RESPONSE_TIMEOUT_ONRUN);
			break;
		case TaskHandle.TASK_STATE_RUNNING:
			this.taskQueue.terminateTaskRunning(this.taskHandle.getTaskThread(), this.taskHandle);
			this.taskHandle.getTaskObject().onTaskResponse(TaskObject.RESPONSE_TIMEOUT_RUNNING);
			break;
		default:
			break;
		}
	}
}
