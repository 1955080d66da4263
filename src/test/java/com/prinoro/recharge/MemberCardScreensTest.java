/*
 * Logs in on each of tabs 7 to 11 and checks what the member-card screens show and start: the
 * order search with its date wheels, confirming and appraising a pending order, carrying and
 * cancelling a member card, and two read-only lists. Robolectric only records started activities,
 * so each test builds the next screen from the recorded intent. The test keeps MainActivity's
 * controller so it can pause and resume MainActivity around those screens. Lists are read by
 * asking their adapters for every row.
 */
package com.prinoro.recharge;

import static com.prinoro.recharge.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.utils.TimeUtils;
import com.prinoro.recharge.logic.wheel.WheelView;
import com.prinoro.recharge.ui.load.LoadMemberCardActivity;
import com.prinoro.recharge.ui.main.MainActivity;
import com.prinoro.recharge.ui.search.MemberOrderSearchListActivity;
import com.prinoro.recharge.ui.search.MemberRechargeAppraiseActivity;
import com.prinoro.recharge.ui.search.MemberRechargeConfirmDetailActivity;
import com.prinoro.recharge.ui.view.DatePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The member-card screens on tabs 7 to 11, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class MemberCardScreensTest {

	/**
	 * Background of the even rows. Odd rows are white, so row 0 is striped, row 1 white, and so
	 * on.
	 */
	private static final int STRIPE = Color.rgb(219, 238, 244);

	/**
	 * Kept so a test can pause and resume MainActivity while other screens are in front.
	 */
	private ActivityController<MainActivity> mainController;
	private MainActivity main;

	@Before
	public void setUp() {
		AppTestSupport.startService();
		MemberRechargeAppraiseActivity.PARAMS = 0; // static like the login state
		// Built without an intent, then idled so the tabs exist before any test opens one.
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		main = mainController.get();
	}

	@Test
	public void orderSearchListsTheUsersOrdersBetweenThePickedDates() {
		Activity screen = loggedIn(7);
		// Shows the seeded user's company name once login has answered.
		assertEquals("东莞市宏达运输有限公司", text(screen, R.id.et_member_recharge_search_username));
		int[] lastMonth = TimeUtils.getLastMonthBeginDate();
		// The default range runs from the first day of last month to today, in the formats
		// decideDate and getNowDateShort give.
		assertEquals(TimeUtils.decideDate(lastMonth[0], lastMonth[1], lastMonth[2]), text(screen, R.id.et_member_begin_date));
		assertEquals(TimeUtils.getNowDateShort(), text(screen, R.id.et_member_end_date));

		pickDate(screen, R.id.et_member_begin_date, "请选择开始日期", -1);
		Calendar yearAgo = Calendar.getInstance();
		yearAgo.add(Calendar.YEAR, -1);
		// Turning only the year wheel back one keeps the month and day, so the field reads a year
		// ago today. %tF formats the date as year-month-day.
		assertEquals(String.format("%tF", yearAgo), text(screen, R.id.et_member_begin_date));

		screen.findViewById(R.id.bt_member_order_search).performClick();
		// The list screen is built from the intent that the search click recorded.
		MemberOrderSearchListActivity list = Robolectric.buildActivity(MemberOrderSearchListActivity.class,
				awaitStarted(screen, MemberOrderSearchListActivity.class)).setup().get();
		List<View> rows = rows(list.getListView());
		// newest first; the T-90 order lies before the default range and is found only through the picked date
		String[] orders = { "DD2026000201", "DD2026000202", "DD2026000203", "DD2026000204" };
		assertEquals(orders.length, rows.size());
		for (int i = 0; i < orders.length; i++) {
			assertEquals(orders[i], text(rows.get(i), R.id.tv_member_invoiceOrder));
			// Rows alternate, starting with STRIPE at index 0.
			assertEquals(i % 2 == 0 ? STRIPE : Color.WHITE, background(rows.get(i)));
		}
		View oldest = rows.get(3);
		assertEquals("0#车用柴油", text(oldest, R.id.tv_member_oilName));
		assertEquals("6.000", text(oldest, R.id.tv_member_quanlity));
		assertEquals("45000.00", text(oldest, R.id.tv_member_amount));
		// daysAgo gives the same year-month-day format that the row shows.
		assertEquals(daysAgo(90), text(oldest, R.id.tv_member_orderDate));
	}

	@Test
	public void aBeginDateAfterTheEndIsRefusedWithTheServicesMessage() {
		Activity screen = loggedIn(7);
		// One year ahead puts the begin date after today's end date.
		pickDate(screen, R.id.et_member_begin_date, "请选择开始日期", +1);
		screen.findViewById(R.id.bt_member_order_search).performClick();
		// The refusal shows as a dialog, and the wait matches its message rather than any dialog.
		await("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "开始日期不能晚于结束日期".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// Drains every recorded start, which shows that the click opened no list screen.
		for (Intent started; (started = shadowOf(screen).getNextStartedActivity()) != null;) {
			assertFalse(MemberOrderSearchListActivity.class.getName().equals(started.getComponent().getClassName()));
		}
	}

	@Test
	public void appraisingAPendingOrderConfirmsItAndItLeavesTheList() {
		Activity screen = loggedIn(8);
		ListView pending = (ListView) screen.findViewById(R.id.lv_pending_matters);
		// The pending list loads in the background after login.
		await("the pending orders", () -> pending.getAdapter().getCount() > 0);
		int before = pending.getAdapter().getCount();
		// only the seeded pending orders (DD2026000203 was confirmed before the service started)
		List<View> listed = rows(pending);
		for (View row : listed) {
			assertTrue(text(row, R.id.tv_subject_pending_item).matches("DD202600020[12]"));
		}
		View first = listed.get(0);
		String orderNo = text(first, R.id.tv_subject_pending_item);
		// Position 0 and id 0 stand for a click on the first row, which starts the detail screen.
		pending.performItemClick(first, 0, 0);

		// Main is paused here and resumed at the end, so its resume can reload the pending list.
		mainController.pause();
		ActivityController<MemberRechargeConfirmDetailActivity> detailController = Robolectric.buildActivity(
				MemberRechargeConfirmDetailActivity.class, awaitStarted(screen, MemberRechargeConfirmDetailActivity.class)).setup();
		MemberRechargeConfirmDetailActivity detail = detailController.get();
		View fields = rows((ListView) detail.findViewById(R.id.lv_send_msg)).get(0);
		// The test does not fix which seeded order comes first, so the expected fields follow the
		// clicked order number.
		String[] seeded = orderNo.equals("DD2026000201")
				? new String[] { orderNo, "0#车用柴油", "协议价", "5.000", "38000.00", daysAgo(6) + " 10:20:00" }
				: new String[] { "DD2026000202", "92#车用汽油", "挂牌价", "2.500", "24500.00", daysAgo(14) + " 14:00:00" };
		int[] ids = { R.id.tv_detail_right, R.id.tv_detail_right1, R.id.tv_detail_right2, R.id.tv_detail_right3,
				R.id.tv_detail_right4, R.id.tv_detail_right5 };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(seeded[i], text(fields, ids[i]));
		}
		detail.findViewById(R.id.bt_send_msg).performClick();
		// Stopped so that restart can later be called, as when the user returns to this screen.
		detailController.pause().stop();

		Intent toAppraise = awaitStarted(detail, MemberRechargeAppraiseActivity.class);
		assertEquals(orderNo, toAppraise.getStringExtra("orderNo"));
		MemberRechargeAppraiseActivity appraise = Robolectric.buildActivity(MemberRechargeAppraiseActivity.class, toAppraise)
				.setup().get();
		((RatingBar) appraise.findViewById(R.id.rb_appraise)).setRating(4);
		((EditText) appraise.findViewById(R.id.et_member_appraise)).setText("送货及时");
		appraise.findViewById(R.id.bt_member_confirm_appraise).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm dialog must be accepted before anything is sent.
		assertEquals("是否确定确认订单并且评价？ \n", String.valueOf(shadowOf(ask).getMessage()));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// On success the appraise screen finishes itself and shows the success toast.
		await("the appraisal", appraise::isFinishing);
		assertEquals("确认并且评价成功！", ShadowToast.getTextOfLatestToast());

		// Returning to the detail screen after a confirmed appraisal makes it finish as well.
		detailController.restart();
		assertTrue(detail.isFinishing());
		mainController.resume();
		// Resuming main reloads the pending list, which then holds one row fewer and no longer
		// lists the confirmed order.
		await("the confirmed order to leave the list", () -> pending.getAdapter().getCount() == before - 1);
		for (View row : rows(pending)) {
			assertFalse(orderNo.equals(text(row, R.id.tv_subject_pending_item)));
		}
	}

	@Test
	public void aRefusedAppraisalKeepsBothScreensOpen() {
		// Only logs in. The screens below are built directly from hand-made intents.
		loggedIn(8);
		// DD2026000203 was confirmed before the service started
		Intent intent = new Intent().putExtra("orderNo", "DD2026000203");
		MemberRechargeAppraiseActivity appraise = Robolectric.buildActivity(MemberRechargeAppraiseActivity.class, intent)
				.setup().get();
		appraise.findViewById(R.id.bt_member_confirm_appraise).performClick();
		// Skips the rating and text and accepts the confirm dialog at once.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await("the refusal", () -> "该订单已确认收货".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(appraise.isFinishing());

		ArrayList<String> one = new ArrayList<String>();
		one.add("DD2026000203");
		Intent toDetail = new Intent();
		// The detail screen receives six parallel string lists under these keys. Here each list
		// holds just the order number.
		for (String key : new String[] { "list", "list1", "list2", "list3", "list4", "list5" }) {
			toDetail.putStringArrayListExtra(key, one);
		}
		ActivityController<MemberRechargeConfirmDetailActivity> detail = Robolectric
				.buildActivity(MemberRechargeConfirmDetailActivity.class, toDetail).setup();
		// Unlike after a confirmed appraisal, returning to the detail screen leaves it open.
		detail.pause().stop().restart();
		assertFalse(detail.get().isFinishing());
	}

	@Test
	public void aMemberCardIsCarriedWithItsPasswordListedInUnloadModeAndCancelled() {
		LoadMemberCardActivity screen = loggedIn(9);
		((EditText) screen.findViewById(R.id.et_load_memberCardNo)).setText("8800001000000002");
		((EditText) screen.findViewById(R.id.et_load_membercard_password)).setText("000000");
		screen.findViewById(R.id.bt_load_membercard_confirm).performClick();
		// The service refuses the wrong password before the right one is tried.
		awaitToast("会员卡密码错误");
		((EditText) screen.findViewById(R.id.et_load_membercard_password)).setText("123123");
		screen.findViewById(R.id.bt_load_membercard_confirm).performClick();
		awaitToast("已成功下挂客户名称为东莞市顺通物流有限公司的会员卡");

		Spinner cards = (Spinner) screen.findViewById(R.id.sp_load_membercard_info);
		// The switch puts the screen in unload mode, which shows the spinner and loads the carried
		// cards: the seeded one and the one just added.
		screen.findViewById(R.id.sb_reload_membercard).performClick();
		assertEquals(View.VISIBLE, cards.getVisibility());
		await("the carried cards", () -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2);
		assertEquals("8800001000000001", cards.getAdapter().getItem(0));
		assertEquals("8800001000000002", cards.getAdapter().getItem(1));
		cards.setSelection(1);
		// Idling lets the spinner's selection take effect before confirm is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		// In unload mode the same confirm button cancels the selected card.
		screen.findViewById(R.id.bt_load_membercard_confirm).performClick();
		awaitToast("会员卡8800001000000002已取消下挂");
		await("the list without it", () -> cards.getAdapter().getCount() == 1);
		assertEquals("8800001000000001", cards.getAdapter().getItem(0));

		screen.findViewById(R.id.sb_reload_membercard).performClick();
		// Switching again leaves unload mode and hides the spinner.
		assertEquals(View.GONE, cards.getVisibility());
	}

	@Test
	public void cardNumberAndPasswordAreAskedForBeforeAnyCall() {
		LoadMemberCardActivity screen = loggedIn(9);
		screen.findViewById(R.id.bt_load_membercard_confirm).performClick();
		// Both toasts are read without waiting, so these checks happen before any call is made.
		assertEquals("请输入会员卡卡号", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.et_load_memberCardNo)).setText("8800001000000002");
		screen.findViewById(R.id.bt_load_membercard_confirm).performClick();
		assertEquals("请输入会员卡密码", ShadowToast.getTextOfLatestToast());
		// Waits for the calls started by opening the tab and logging in, so none of them runs on
		// into the next test.
		AppTestSupport.awaitCallsAnswered();
	}

	@Test
	public void memberCardSearchListsTheUsersErpCardsInAlternatingColours() {
		Activity screen = loggedIn(10);
		ListView list = (ListView) screen.findViewById(R.id.lv_getmembercard_search_list);
		await("the cards", () -> list.getAdapter() != null);
		List<View> rows = rows(list);
		// Two ERP cards, numbered from 1 in the first column.
		assertEquals(2, rows.size());
		String[][] cards = { { "1", "9030000123450001", "东莞分公司" }, { "2", "9030000123450002", "东莞分公司长安片区" } };
		for (int i = 0; i < cards.length; i++) {
			assertEquals(cards[i][0], text(rows.get(i), R.id.tv_getmembercard_position));
			assertEquals(cards[i][1], text(rows.get(i), R.id.tv_getmembercard_number));
			assertEquals(cards[i][2], text(rows.get(i), R.id.tv_getmembercard_company));
		}
		assertEquals(STRIPE, background(rows.get(0)));
		assertEquals(Color.WHITE, background(rows.get(1)));
	}

	@Test
	public void soldNotPickedItemsShowTheDaysSinceTheirDate() {
		Activity screen = loggedIn(11);
		ListView list = (ListView) screen.findViewById(R.id.lv_getoil_search_list);
		await("the items", () -> list.getAdapter() != null);
		List<View> rows = rows(list);
		assertEquals(2, rows.size());
		// seeded 12 and 40 days before the service started
		assertEquals("自提", text(rows.get(0), R.id.tv_getoil_kunag));
		assertEquals("长安油库", text(rows.get(0), R.id.tv_getoil_bezei));
		// The third column counts the days since each item's date: 12 and 40.
		assertEquals("12", text(rows.get(0), R.id.tv_getoil_audat));
		assertEquals("配送", text(rows.get(1), R.id.tv_getoil_kunag));
		assertEquals("40", text(rows.get(1), R.id.tv_getoil_audat));
		assertEquals("3.000", text(rows.get(1), R.id.tv_getoil_lfimg2));
	}

	// ------------------------------------------------------------------ helpers

	private <T extends Activity> T loggedIn(int tab) {
		// T is taken from the caller's assignment, and openTab casts to it unchecked.
		T screen = AppTestSupport.openTab(main, tab);
		AppTestSupport.login(screen, AppTestSupport.USER, AppTestSupport.PASSWORD);
		return screen;
	}

	/** Opens a date field's dialog, turns the year wheel by years and confirms. */
	private static void pickDate(Activity screen, int field, String title, int years) {
		screen.findViewById(field).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, String.valueOf(shadowOf(dialog).getTitle()));
		// The year wheel is the date picker's first child.
		WheelView year = (WheelView) ((DatePicker) dialog.findViewById(R.id.dp_date)).getChildAt(0);
		// years may be negative: -1 moves one year back.
		year.setCurrentItem(year.getCurrentItem() + years);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idled so the positive button's handler has filled the field before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity started of the given class, waiting for it (the update check may start others). */
	private static Intent awaitStarted(Activity from, Class<?> cls) {
		// A one-element array, because the lambda cannot assign a local variable.
		Intent[] found = new Intent[1];
		await(cls.getSimpleName(), () -> {
			// Intents of other classes are taken off the queue and dropped while searching.
			for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null;) {
				if (cls.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static void awaitToast(String text) {
		await(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Every row of a list as its adapter draws it (scrolling shows them all). */
	private static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<View>();
		// getView with a null convertView inflates a fresh row for each index.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(list.getAdapter().getView(i, null, list));
		}
		return rows;
	}

	private static String daysAgo(int days) {
		Calendar day = Calendar.getInstance();
		// Subtracting on a Calendar rolls across month and year ends.
		day.add(Calendar.DAY_OF_MONTH, -days);
		return String.format("%tF", day);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int background(View row) {
		// Assumes a plain colour background. Any other drawable fails the cast.
		return ((ColorDrawable) row.getBackground()).getColor();
	}
}
