/*
 * Unit checks of the date helpers, the verification code, MD5, the update XML parser and the task
 * queue, run under Robolectric. Expected values are either fixed or recomputed with java.time from
 * the current day. The last test drives the TaskQueue singleton through a timeout and a cancel
 * with SlowTask, whose latches let the test thread wait for worker threads.
 */
package com.prinoro.recharge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prinoro.recharge.logic.utils.MD5;
import com.prinoro.recharge.logic.utils.TimeUtils;
import com.prinoro.recharge.service.threadpool.TaskHandle;
import com.prinoro.recharge.service.threadpool.TaskObject;
import com.prinoro.recharge.service.threadpool.TaskQueue;
import com.prinoro.recharge.ui.update.SoftInfo;
import com.prinoro.recharge.ui.update.UpdataInfoParser;
import com.prinoro.recharge.utils.verification.CheckGetUtil;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the logic classes that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class LogicRulesTest {

	@Test
	public void datesDefaultToLastMonthsFirstDayAndToday() {
		LocalDate today = LocalDate.now();
		// Goes one month back, then to day 1, so in month 1 this gives month 12 of the year
		// before.
		LocalDate first = today.minusMonths(1).withDayOfMonth(1);
		assertArrayEquals(new int[] { today.getYear(), today.getMonthValue(), today.getDayOfMonth() }, TimeUtils.getDate());
		assertArrayEquals(new int[] { first.getYear(), first.getMonthValue(), 1 }, TimeUtils.getLastMonthBeginDate());
		assertEquals(today.toString(), TimeUtils.getNowDateShort());
		// A single-digit month and day come out padded to two digits.
		assertEquals("2026-03-05", TimeUtils.decideDate(2026, 3, 5));
	}

	@Test
	public void erpDatesBecomeShortDatesAndDaysAreCountedAcrossMonthsAndDst() {
		// An eight-digit year-month-day string gets dashes inserted.
		assertEquals("2026-12-01", TimeUtils.getLimitDate("20261201"));
		// Counts whole days from the first date to the second. Here it is three because that
		// February has 28 days. A month from the first of March counts 31 even where the clocks
		// change, and a later start gives a negative count.
		assertEquals(3, TimeUtils.getDaySub("2026-02-27", "2026-03-02"));
		assertEquals(31, TimeUtils.getDaySub("2026-03-01", "2026-04-01"));
		assertEquals(-1, TimeUtils.getDaySub("2027-01-01", "2026-12-31"));
	}

	@Test
	public void verificationCodeIsFourDigitsAndOnlyThoseDigitsPass() {
		int[] code = CheckGetUtil.getCheckNum();
		assertEquals(4, code.length);
		// The typed text is the code's digits in order and must pass. The other cases swap two
		// digits, drop one, or are empty.
		StringBuilder typed = new StringBuilder();
		for (int digit : code) {
			assertTrue(digit >= 0 && digit <= 9);
			typed.append(digit);
		}
		assertTrue(CheckGetUtil.checkNum(typed.toString(), code));
		assertFalse(CheckGetUtil.checkNum("1243", new int[] { 1, 2, 3, 4 }));
		assertFalse(CheckGetUtil.checkNum("123", new int[] { 1, 2, 3, 4 }));
		assertFalse(CheckGetUtil.checkNum("", new int[] { 1, 2, 3, 4 }));
	}

	@Test
	public void md5IsHexOfTheUtf8Bytes() throws Exception {
		// Both expected values are 32 lowercase hex digits. The second input is non-ASCII, so it
		// fixes which byte encoding is hashed.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.md5("123456"));
		assertEquals("062286ae94fbad3cfee4bd71bf947079", MD5.md5("加油"));
	}

	@Test
	public void updateInfoIsReadAndAnAnswerWithoutVersionIsNull() throws Exception {
		SoftInfo info = UpdataInfoParser.getUpdataInfo(new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<info><version>1.1</version><url>http://h/a.apk</url><description>新版</description></info>").getBytes("UTF-8")));
		assertEquals("1.1", info.version);
		assertEquals("http://h/a.apk", info.url);
		assertEquals("新版", info.description);
		// An answer with no version element gives null even though it has a url.
		assertNull(UpdataInfoParser.getUpdataInfo(new ByteArrayInputStream("<info><url>x</url></info>".getBytes("UTF-8"))));
	}

	@Test
	public void aRunningTaskPastItsTimeoutIsTerminatedAndAWaitingOneCanBeCancelled() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		// The timeout is 200 ms and release is never counted down, so only the queue's interrupt
		// can end this task.
		SlowTask slow = new SlowTask(release, 200);
		TaskHandle handle = TaskQueue.getInstance().addTask(slow);
		assertTrue(slow.responded.await(5, TimeUnit.SECONDS) && slow.finished.await(5, TimeUnit.SECONDS));
		assertEquals(TaskObject.RESPONSE_TIMEOUT_RUNNING, slow.response.get());
		assertTrue(slow.interrupted);
		// Polls up to 100 times, 10 ms apart, for the handle to leave TASK_STATE_CANCELRUNNING.
		for (int i = 0; i < 100 && handle.getState() == TaskHandle.TASK_STATE_CANCELRUNNING; i++) {
			Thread.sleep(10);
		}
		assertEquals(TaskHandle.TASK_STATE_CANCEL, handle.getState());

		// three tasks fill the workers, so a fourth waits and can be taken off the queue
		CountDownLatch hold = new CountDownLatch(1);
		// Timeouts of 10 seconds keep the timers from firing during this part.
		SlowTask[] busy = { new SlowTask(hold, 10000), new SlowTask(hold, 10000), new SlowTask(hold, 10000) };
		for (SlowTask task : busy) {
			TaskQueue.getInstance().addTask(task);
		}
		SlowTask waiting = new SlowTask(hold, 10000);
		TaskHandle waitingHandle = TaskQueue.getInstance().addTask(waiting);
		assertEquals(TaskHandle.TASK_STATE_WAITING, waitingHandle.getState());
		assertTrue(waitingHandle.cancel());
		assertEquals(TaskHandle.TASK_STATE_CANCEL, waitingHandle.getState());
		assertTrue(waiting.cancelled);
		// Releasing hold frees the workers. ran staying false then shows that the cancelled task
		// never started.
		hold.countDown();
		for (SlowTask task : busy) {
			assertTrue(task.finished.await(5, TimeUnit.SECONDS));
		}
		assertFalse(waiting.ran);
	}

	/** A task that blocks until released or interrupted, with a timeout timer like HttpTask's. */
	static class SlowTask implements TaskObject {
		final CountDownLatch release;
		final long timeout;
		/**
		 * Counted down in finally, so it opens whether the task was released or interrupted.
		 */
		final CountDownLatch finished = new CountDownLatch(1);
		/**
		 * Stays -1 until onTaskResponse stores an event.
		 */
		final AtomicInteger response = new AtomicInteger(-1);
		final CountDownLatch responded = new CountDownLatch(1);
		/**
		 * A daemon timer thread, so a pending schedule does not keep the JVM alive.
		 */
		final Timer timer = new Timer(true);
		/**
		 * Volatile because worker threads write these flags and the test thread reads them.
		 */
		volatile boolean interrupted, cancelled, ran;
		TimerTask timerTask;

		SlowTask(CountDownLatch release, long timeout) {
			this.release = release;
			this.timeout = timeout;
		}

		public void runTask() throws InterruptedException {
			ran = true;
			try {
				release.await();
			} catch (InterruptedException e) {
				interrupted = true;
				// Rethrown so the queue sees the interrupt as well.
				throw e;
			} finally {
				finished.countDown();
			}
		}

		public void onCancelTask() {
			cancelled = true;
		}

		public void onTaskResponse(int event) {
			response.set(event);
			responded.countDown();
		}

		public void startTimeoutTimer() {
			// timerTask must have been set through setTimeoutTask first, because Timer.schedule
			// rejects a null task.
			timer.schedule(timerTask, timeout);
		}

		public void stopTimeoutTimer() {
			timerTask.cancel();
		}

		public void setTimeoutTask(TimerTask task) {
			timerTask = task;
		}
	}
}
