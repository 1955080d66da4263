/*
 * Handle for one queued task. TaskQueue writes the package-private state and taskThread fields
 * under its own lock, and volatile lets other threads read them. cancel acts by state: it dequeues
 * waiting tasks, marks and interrupts running ones, and returns false for everything else.
 */
package com.prinoro.recharge.service.threadpool;

/**
 * 任务句柄的实现，记录任务在队列中的状态和运行它的线程。
 */
public class TaskHandleImpl implements TaskHandle {

	private final TaskQueue taskQueue;
	private final TaskObject taskObject;
	volatile int state = TASK_STATE_INITIALIZE;
	volatile Thread taskThread;

	TaskHandleImpl(TaskQueue taskQueue, TaskObject taskObject) {
		this.taskQueue = taskQueue;
		this.taskObject = taskObject;
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public TaskObject getTaskObject() {
		return taskObject;
	}

	/** 运行任务的线程，未运行时为null */
	public Thread getTaskThread() {
		return taskThread;
	}

	/**
	 * 等待中的任务移出队列，运行中的任务被通知取消并中断线程。
	 */
	@Override
	public boolean cancel() {
		switch (state) {
		case TASK_STATE_WAITING:
			taskObject.onCancelTask();
			// onCancelTask runs before removal, and removal returns false if a worker took the
			// task in between.
			return taskQueue.removeTask(this);
		case TASK_STATE_RUNNING:
			taskObject.onCancelTask();
			taskQueue.terminateTaskRunning(taskThread, this);
			return true;
		default:
			return false;
		}
	}
}
