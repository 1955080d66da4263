/*
 * Singleton scheduler that keeps a FIFO list of waiting handles and runs at most three at once,
 * each on a new thread. addTask queues a handle and starts its timeout, and runWaitingTasks fills
 * free slots. runTask marks the handle finished or cancelled, frees its slot and fills it again,
 * so a fourth task waits until one of the first three ends.
 */
package com.prinoro.recharge.service.threadpool;

import java.util.LinkedList;

/**
 * 任务队列：任务先进入等待队列，再由工作线程运行，同时运行的任务数有上限。
 * 加入时启动任务的超时定时器，超时由{@link TimeoutTask}处理。
 */
public class TaskQueue {

	private static final int MAX_RUNNING = 3;

	private static TaskQueue instance = null;

	private final LinkedList<TaskHandleImpl> waitingTasks = new LinkedList<TaskHandleImpl>();
	private int runningCount = 0;

	public static synchronized TaskQueue getInstance() {
		if (instance == null) {
			instance = new TaskQueue();
		}
		return instance;
	}

	/**
	 * 加入任务并启动其超时定时器。
	 * 
	 * @return 任务句柄
	 */
	public TaskHandle addTask(TaskObject taskObject) {
		TaskHandleImpl handle = new TaskHandleImpl(this, taskObject);
		// The timeout task is attached before queueing, and the timer starts at enqueue, so time
		// spent waiting counts toward the timeout.
		taskObject.setTimeoutTask(new TimeoutTask(this, handle));
		synchronized (this) {
			handle.state = TaskHandle.TASK_STATE_WAITING;
			waitingTasks.add(handle);
		}
		taskObject.startTimeoutTimer();
		runWaitingTasks();
		return handle;
	}

	/** 从等待队列移除任务，任务不在等待中时返回false */
	public synchronized boolean removeTask(TaskHandleImpl handle) {
		if (!waitingTasks.remove(handle)) {
			return false;
		}
		handle.state = TaskHandle.TASK_STATE_CANCEL;
		handle.getTaskObject().stopTimeoutTimer();
		return true;
	}

	/** 终止运行中的任务：标记为取消运行并中断其线程 */
	public void terminateTaskRunning(Thread thread, TaskHandleImpl handle) {
		synchronized (this) {
			if (handle.state != TaskHandle.TASK_STATE_RUNNING) {
				return;
			}
			handle.state = TaskHandle.TASK_STATE_CANCELRUNNING;
		}
		if (thread != null) {
			thread.interrupt();
		}
	}

	private synchronized void runWaitingTasks() {
		while (runningCount < MAX_RUNNING && !waitingTasks.isEmpty()) {
			final TaskHandleImpl handle = waitingTasks.removeFirst();
			// taskThread is set before start, so terminateTaskRunning can find the thread of any
			// RUNNING task.
			handle.state = TaskHandle.TASK_STATE_RUNNING;
			handle.taskThread = new Thread("TaskQueue-worker") {
				@Override
				public void run() {
					runTask(handle);
				}
			};
			runningCount++;
			handle.taskThread.start();
		}
	}

	private void runTask(TaskHandleImpl handle) {
		TaskObject taskObject = handle.getTaskObject();
		try {
			// Runs outside the lock, so cancelling or adding tasks is not blocked while a task
			// works.
			taskObject.runTask();
		} catch (InterruptedException e) {
			// 任务被终止
		} finally {
			// The finally block frees the slot even if runTask throws an unchecked exception, then
			// starts the next waiting task.
			taskObject.stopTimeoutTimer();
			synchronized (this) {
				handle.state = handle.state == TaskHandle.TASK_STATE_CANCELRUNNING ? TaskHandle.TASK_STATE_CANCEL
						: TaskHandle.TASK_STATE_FINISHED;
				handle.taskThread = null;
				runningCount--;
			}
			runWaitingTasks();
		}
	}
}
