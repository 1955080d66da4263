/*
 * Helpers shared by the screen tests. startService brings up RechargeServiceStandIn and clears the
 * static login fields, startMain and openTab build MainActivity and switch its tabs, and login and
 * the await methods poll the main looper until a background answer shows on screen. Each test
 * class calls startService in its setup before anything else.
 */
package com.prinoro.recharge;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.login.User;
import com.prinoro.recharge.logic.utils.Message;
import com.prinoro.recharge.ui.main.MainActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.RechargeServiceStandIn;

/**
 * What the screen tests share: the stand-in service on the proxy port, the app's MainActivity with
 * its real tabs, and waiting for background calls while the main looper runs.
 */
public final class AppTestSupport {

	/** The seeded user of stubs/service/standin-data.json. */
	public static final String USER = "test";
	public static final String PASSWORD = "123456";

	private AppTestSupport() {
	}

	/** Starts the stand-in once per JVM and clears the app's static login state. */
	public static void startService() {
		// Reads the port from the http.proxyPort system property.
		RechargeServiceStandIn.start(Integer.getInteger("http.proxyPort"));
		// These static fields outlive a test in the same JVM. They are reset here so that an
		// earlier login does not carry into the next test.
		Message.isLogin = false;
		User.userId = null;
	}

	/** Runs the main looper until the condition holds (background calls go on meanwhile). */
	public static void await(String what, BooleanSupplier condition) {
		// The deadline is 20 seconds. fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling first lets callbacks posted by background threads run before the condition is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				// The short sleep gives worker threads time between polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until every call the screens started has answered: each shows a progress dialog until then. */
	public static void awaitCallsAnswered() {
		// Only calls that show a ProgressDialog are waited for. If no such dialog is showing, this
		// returns at once.
		await("the screens' calls", () -> ShadowDialog.getShownDialogs().stream()
				.noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}

	/** Starts MainActivity as the splash screen does. */
	public static MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Switches to a tab as the navigation grid does and returns the screen it shows. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T openTab(MainActivity main, int index) {
		// The cast to T is unchecked, so a wrong type fails with ClassCastException where the
		// caller assigns the result.
		MainActivity.tabHost.setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
		return (T) main.getLocalActivityManager().getCurrentActivity();
	}

	/** Logs in through a screen's login block and waits until the block is hidden. */
	public static void login(final Activity screen, String user, String password) {
		((EditText) screen.findViewById(R.id.et_username_login)).setText(user);
		((EditText) screen.findViewById(R.id.et_password_login)).setText(password);
		screen.findViewById(R.id.bt_login_confirm_public).performClick();
		// Both must hold, the static login flag and the hidden login block, so the wait ends only
		// after the screen has reacted as well.
		await("login", () -> Message.isLogin
				&& screen.findViewById(R.id.login_recharge_public).getVisibility() != View.VISIBLE);
	}
}
