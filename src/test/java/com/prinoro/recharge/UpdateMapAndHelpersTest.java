/*
 * Covers the update check and download, the outlet map, two service-check screens and several
 * standalone helpers, each driven under Robolectric against the service started in setUp. setUp
 * also reports mounted external storage and an active Wi-Fi network, so code that checks either
 * one sees a usable device. The offered update version lives in static state set through
 * setOfferedVersion, and tearDown restores it for the tests that follow. Results that arrive
 * asynchronously are awaited by polling on toasts, adapters, finishing flags or captured output.
 */
package com.prinoro.recharge;

import static com.prinoro.recharge.AppTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.prinoro.recharge.application.LocationOverlayDemo;
import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.utils.OverlayProgressFragment;
import com.prinoro.recharge.service.http.HttpService;
import com.prinoro.recharge.service.http.IGetFileListener;
import com.prinoro.recharge.service.http.IHttpTask;
import com.prinoro.recharge.service.http.IRequest;
import com.prinoro.recharge.service.threadpool.TaskHandle;
import com.prinoro.recharge.ui.controller.ActivityController;
import com.prinoro.recharge.ui.initialize.SplashActivity;
import com.prinoro.recharge.ui.main.MainActivity;
import com.prinoro.recharge.ui.map.MapStationSoapTest;
import com.prinoro.recharge.ui.recharge.chargeksoup2test;
import com.prinoro.recharge.ui.update.SoftInfo;
import com.prinoro.recharge.ui.update.UpdateSoftActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.RechargeServiceStandIn;

/** Update check and download, outlet map, service check screens, public helpers. */
@RunWith(RobolectricTestRunner.class)
public class UpdateMapAndHelpersTest {

	@Before
	public void setUp() {
		AppTestSupport.startService();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the device is on Wi-Fi (HttpTask asks the network's type name)
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		// The type name is written by reflection because newInstance takes no argument for it.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
	}

	@After
	public void tearDown() {
		// The offered version outlives a test, so it goes back to 1.0 to give later tests the
		// same-version case again.
		RechargeServiceStandIn.setOfferedVersion("1.0");
	}

	@Test
	public void sameVersionClosesAtOnceAndANewOneIsDownloadedAndHandedToTheInstaller() throws Exception {
		// MainActivity runs the update check as it starts and launches UpdateSoftActivity with a
		// SoftInfo extra. With 1.0 offered, lastVersion is 1.0 and the screen is already finishing
		// after setup.
		Intent same = awaitUpdateScreen(AppTestSupport.startMain());
		assertEquals("1.0", ((SoftInfo) same.getSerializableExtra("info")).lastVersion);
		assertTrue(Robolectric.buildActivity(UpdateSoftActivity.class, same).setup().get().isFinishing());

		// a second, smaller package over the first one's file leaves exactly the served bytes
		downloadAndInstall("2.1.5");
		downloadAndInstall("3.0");
	}

	/**
	 * Offers the given version, accepts the dialog and checks that the installed file matches a
	 * fresh fetch of the same URL byte for byte.
	 */
	private static void downloadAndInstall(String version) throws Exception {
		RechargeServiceStandIn.setOfferedVersion(version);
		Intent offer = awaitUpdateScreen(AppTestSupport.startMain());
		UpdateSoftActivity update = Robolectric.buildActivity(UpdateSoftActivity.class, offer).setup().get();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains(version));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The update screen finishes once the download ends, so isFinishing serves as the signal
		// that it is complete.
		await("the download", update::isFinishing);
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] served;
		// Reads the package straight from the offered URL to get the bytes the installed file must
		// equal.
		try (InputStream in = new URL(((SoftInfo) offer.getSerializableExtra("info")).url).openStream()) {
			served = in.readAllBytes();
		}
		// The install intent's data is a file URI, and its path is the downloaded file.
		assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void aRefusedDownloadIsReported() {
		// A hand-built SoftInfo with version 2.0 over last version 1.0 makes the screen offer a
		// download that cannot succeed.
		SoftInfo info = new SoftInfo();
		info.version = "2.0";
		info.url = "http://203.0.113.10:65502/missing.apk";
		info.setLastVersion("1.0");
		UpdateSoftActivity update = Robolectric.buildActivity(UpdateSoftActivity.class,
				new Intent().putExtra("info", info)).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("the refusal", update::isFinishing);
		assertEquals("下载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
		// A failed download must not start the installer.
		assertNull(shadowOf(update).getNextStartedActivity());
	}

	@Test
	public void aDownloadPastItsTimeoutIsReportedOnce() throws Exception {
		List<String> reports = Collections.synchronizedList(new ArrayList<String>());
		// The proxy records only the three failure callbacks together with their second argument;
		// every other listener method is ignored.
		final IGetFileListener listener = (IGetFileListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IGetFileListener.class }, (proxy, method, args) -> {
					if (method.getName().matches("onError|onConnError|onTimeOut")) {
						reports.add(method.getName() + " " + args[1]);
					}
					return null;
				});
		// a server that takes the request and never answers
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// Port 0 picks a free loopback port, and the socket stays open until the try block
			// ends. The connection is therefore not refused, and only the timeout can end the
			// task.
			HttpService.getInstance().sendRequest(new IRequest() {
				public IHttpTask createHttpTask() {
					IHttpTask task = HttpService.getInstance().createHttpTask(HttpService.TaskType.GET_FILE,
							RuntimeEnvironment.getApplication(), listener);
					task.setHttpUrl("http://127.0.0.1:" + silent.getLocalPort() + "/recharge.apk");
					// The 300 ms timeout fits well inside the two-second sleep, which also leaves
					// time for a second report that would break the single-entry check.
					task.setTimeout(300);
					return task;
				}

				public void setTaskHandler(TaskHandle taskHandler) {
				}
			});
			Thread.sleep(2000);
		}
		// Exactly one report must arrive, onError with TIMEOUT, with no extra onTimeOut or
		// onConnError.
		assertEquals(Collections.singletonList("onError TIMEOUT"), reports);
	}

	@Test
	public void outletMapListsTheOutletsNearestFirstAndNoneForARefusedPoint() {
		ListView near = mapAt(23.0399, 113.7730);
		await("the outlets", () -> near.getAdapter() != null && near.getAdapter().getCount() > 0);
		String first = (String) near.getAdapter().getItem(0);
		// startsWith is used because each item holds the name, then a newline and the address,
		// possibly followed by more text.
		assertTrue(first, first.startsWith("东莞长安加油站\n东莞市长安镇107国道长安段"));
		String last = (String) near.getAdapter().getItem(near.getAdapter().getCount() - 1);
		assertTrue(last, last.startsWith("东莞虎门加油站"));

		// A latitude of 95 lies outside the valid range of ±90; the answer for it sets an adapter,
		// but an empty one.
		ListView nowhere = mapAt(95, 113.7730);
		await("the refusal", () -> nowhere.getAdapter() != null);
		assertEquals(0, nowhere.getAdapter().getCount());
		AppTestSupport.awaitCallsAnswered(); // the shadow hands one fix to the gps and the passive listener
	}

	/**
	 * Starts a new MainActivity on each call, opens the map tab and feeds it one GPS fix through
	 * the shadow LocationManager.
	 */
	private static ListView mapAt(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		LocationOverlayDemo map = AppTestSupport.openTab(AppTestSupport.startMain(), 4);
		// no fix yet when the tab opens: the screen waits for the first one
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		return (ListView) map.findViewById(R.id.bmapView);
	}

	@Test
	public void serviceCheckScreensPrintTheirRequestAndTheAnswer() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured with autoflush so prints from worker threads land in the buffer at
		// once; finally restores System.out even if await fails.
		System.setOut(new PrintStream(printed, true));
		try {
			Robolectric.buildActivity(chargeksoup2test.class).setup();
			Robolectric.buildActivity(MapStationSoapTest.class).setup();
			// each screen calls on a worker thread and prints once
			await("both prints", () -> printed.toString().contains("<RechargeByChargerCard xmlns")
					&& printed.toString().contains("<GetGisPoints xmlns"));
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		// The checks cover both the request XML each screen built and parts of the answers it
		// printed.
		assertTrue(text, text.contains("<RechargeByChargerCard xmlns=\"http://tempuri.org/\"><requestXML>"));
		assertTrue(text, text.contains("<GetGisPoints xmlns=\"http://tempuri.org/\"><xmlPoint>"));
		assertTrue(text, text.contains("<RetCode>00</RetCode>"));
		assertTrue(text, text.contains("东莞长安加油站"));
	}

	@Test
	public void progressFragmentShowsAndCancelsItsTask() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		};
		OverlayProgressFragment fragment = OverlayProgressFragment.newInstance();
		// The task is never executed; it is only attached so that cancelling the dialog can cancel
		// it.
		fragment.setAsynTask(task);
		fragment.show(activity.getSupportFragmentManager(), "progress");
		// Idling the main looper commits the show transaction, so the dialog and its view exist
		// before the assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(fragment.getDialog().isShowing());
		assertTrue(((ViewGroup) fragment.getView()).getChildAt(0) instanceof ProgressBar);
		fragment.getDialog().cancel();
		// The cancel is handled on the main looper, so it must be idled before the task is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(task.isCancelled());
	}

	@Test
	public void splashIsStartedOnlyWhenTheAppHasNoTaskWithFurtherScreens() {
		Context context = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(context, SplashActivity.class);
		// With two activities in a task based on SplashActivity, the app counts as already
		// running, so nothing is started.
		task.numActivities = 2;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		ActivityController.getInstance().startInitialActivity(context);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// With one activity the task has no further screens, so SplashActivity is started.
		task.numActivities = 1;
		ActivityController.getInstance().startInitialActivity(context);
		assertEquals(SplashActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	private static Intent awaitUpdateScreen(MainActivity main) {
		// A one-element array lets the lambda keep the intent it polled, since
		// getNextStartedActivity removes each intent it returns.
		Intent[] started = new Intent[1];
		await("the update check", () -> (started[0] = shadowOf((Activity) main).getNextStartedActivity()) != null);
		assertEquals(UpdateSoftActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}
}
