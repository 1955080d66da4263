/*
 * Starts the app as a user does: it resolves the launcher activity from the manifest, waits for
 * the splash to hand over to MainActivity, then clicks navigation tiles and checks which tab
 * opens. A second test sends the card-tier broadcasts and checks which drawable the member tile
 * shows. Both tests read MainActivity's static tabHost and the LocalActivityManager's current
 * activity, so the main looper is idled after each step that posts work.
 */
package com.prinoro.recharge;

import static com.prinoro.recharge.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.ui.main.MainActivity;
import com.prinoro.recharge.ui.nevigation.NevigationActivity;
import com.prinoro.recharge.ui.search.ChargeSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start from the manifest's launcher to the main tabs and the navigation grid. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Runs before each test, so every test starts with the service up and no one logged in.
	 */
	@Before
	public void setUp() {
		AppTestSupport.startService();
	}

	/** README's start command runs this test: launcher, splash, main tabs, a tile, a login, the quit dialog. */
	@Test
	@SuppressWarnings("unchecked")
	public void launcherShowsSplashThenMainTabsWhoseTilesSwitchTabs() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class is read from the resolved intent, so the test follows whichever
		// activity the manifest marks as launcher.
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		// Robolectric only records the splash's start of MainActivity, so the test builds
		// MainActivity itself from the recorded intent.
		await("the splash to finish", splash::isFinishing);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Idling runs the posted work that builds the tabs before they are counted.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(16, MainActivity.tabHost.getTabWidget().getTabCount());
		NevigationActivity navigation = (NevigationActivity) main.getLocalActivityManager().getCurrentActivity();
		// Tile 1 of the left grid opens tab 2, the recharge records screen, whose login block is
		// filled a few lines below.
		tile(navigation, R.id.gv_left_menu, 1).performClick();
		assertEquals(2, MainActivity.tabHost.getCurrentTab());
		Activity records = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(records instanceof ChargeSearchActivity);
		AppTestSupport.login(records, AppTestSupport.USER, AppTestSupport.PASSWORD);
		// After the login, tile 1 of the third grid opens tab 15, whose product grid loads in the
		// background.
		tile(navigation, R.id.gv_left_menu_03, 1).performClick();
		assertEquals(15, MainActivity.tabHost.getCurrentTab());
		GridView products = (GridView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.gv_exchange_menu);
		await("the exchange products", () -> products.getAdapter() != null && products.getAdapter().getCount() > 0);

		// The first back press returns from tab 15 to tab 0. Pressed again on tab 0, it asks
		// whether to quit.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, MainActivity.tabHost.getCurrentTab());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("是否要退出充值系统?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void memberInfoTileFollowsTheCardTierBroadcasts() {
		MainActivity main = AppTestSupport.startMain();
		NevigationActivity navigation = (NevigationActivity) main.getLocalActivityManager().getCurrentActivity();
		ImageView tile = tile(navigation, R.id.gv_left_menu_03, 0);
		String prefix = "com.prinoro.recharge.ui.individual.";
		// Each broadcast is delivered only when the looper idles. The tile's drawable is then
		// checked by the resource it was created from.
		main.sendBroadcast(new Intent(prefix + "goldcard.action.broadcast"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.bt_member_infomation_goldcard_selector, shadowOf(tile.getDrawable()).getCreatedFromResId());
		// the grid binds its tiles again on a later layout, and the tier stays
		assertEquals(R.drawable.bt_member_infomation_goldcard_selector,
				shadowOf(tile(navigation, R.id.gv_left_menu_03, 0).getDrawable()).getCreatedFromResId());
		main.sendBroadcast(new Intent(prefix + "silvercard.action.broadcast"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.bt_member_infomation_silvercard_selector, shadowOf(tile.getDrawable()).getCreatedFromResId());
		main.sendBroadcast(new Intent(prefix + "normalcard.action.broadcast"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.bt_member_infomation_selector, shadowOf(tile.getDrawable()).getCreatedFromResId());
	}

	/** The icon of a grid's tile, as the grid lays it out. */
	private static ImageView tile(Activity navigation, int gridId, int position) {
		GridView grid = (GridView) navigation.findViewById(gridId);
		// The grid has no real window here. It is measured with zero specs, which mean
		// UNSPECIFIED, and laid out at 480 by 800 so that it creates its children.
		grid.requestLayout();
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 800);
		// getChildAt counts laid-out children, so position matches the adapter position only while
		// the grid is unscrolled.
		return (ImageView) grid.getChildAt(position).findViewById(R.id.iv_icon_nevigation);
	}
}
