/*
 * Drives the oil-card screens on MainActivity's tabs 1, 2, 3, 5 and 6: a recharge with a scanned
 * card password, the recharge and consumption record searches, carrying and cancelling an oil
 * card, logout, the SMS info text and the recharge form's checks. The helpers fill forms, tap
 * buttons, and wait on toasts, dialogs or recorded starts. search builds the result list screen
 * from the recorded intent and reads the chosen columns from every row. Private fields such as
 * checkNum are read by reflection, so the test can type the code the screen expects.
 */
package com.prinoro.recharge;

import static com.prinoro.recharge.AppTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.prinoro.recharge.application.SharedPreferencesUtil;
import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.utils.TimeUtils;
import com.prinoro.recharge.logic.wheel.WheelView;
import com.prinoro.recharge.ui.main.MainActivity;
import com.prinoro.recharge.ui.recharge.RechargeActivity;
import com.prinoro.recharge.ui.search.ChargeSearchActivity;
import com.prinoro.recharge.ui.search.ConsumerSearchActivity;
import com.prinoro.recharge.ui.view.DatePicker;
import com.prinoro.recharge.utils.barcode.BarCodeActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The oil-card screens reached through MainActivity's tabs, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OilCardScreensTest {

	/**
	 * Eleven digits and accepted by the phone check, unlike 12812345678 in the form-check test.
	 */
	private static final String PHONE = "13800138000";
	private static final String CARD = "1000114400005352053"; // the seeded user's first card

	/**
	 * Its shadow records the broadcasts and activity starts of every screen.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		AppTestSupport.startService();
		// Static state the previous test's screens left behind.
		set(SharedPreferencesUtil.class, null, "instance", null);
		ChargeSearchActivity.cardNo = null;
		ConsumerSearchActivity.cardNo = null;
	}

	@Test
	public void scannedPrepaidCardRechargesTheCardWhichThenShowsInHistoryAndRecords() {
		MainActivity main = AppTestSupport.startMain();
		RechargeActivity recharge = AppTestSupport.openTab(main, 1);
		// There is no history yet, so the history link is hidden.
		assertEquals(View.GONE, recharge.findViewById(R.id.tv_h_card).getVisibility());

		// tv_tiaoma: the camera photographs a barcode, BarCodeActivity decodes it into the password field.
		recharge.findViewById(R.id.tv_tiaoma).performClick();
		// Robolectric records the request for a result instead of starting the scanner, so the
		// test builds the scanner from that intent.
		IntentForResult scan = shadowOf(recharge).getNextStartedActivityForResult();
		BarCodeActivity scanner = Robolectric.buildActivity(BarCodeActivity.class, scan.intent).setup().get();
		IntentForResult camera = shadowOf(scanner).getNextStartedActivityForResult();
		// The camera's answer carries the photo as a Bitmap under data, which the scanner decodes.
		shadowOf(scanner).receiveResult(camera.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", barcode("441030456238725163")));
		assertTrue(scanner.isFinishing());
		// The scanner's result is handed back by hand, as the framework would do on return.
		shadowOf(recharge).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("441030456238725163", text(recharge, R.id.et_password_charge));

		// Null keeps the scanned password in the field.
		AlertDialog result = confirmRecharge(recharge, code(recharge), PHONE, CARD, null);
		assertEquals(recharge.getString(R.string.charge_success), shadowOf(result).getMessage().toString());

		// Next start: tv_h_card offers the recharged card.
		main = AppTestSupport.startMain();
		recharge = AppTestSupport.openTab(main, 1);
		// After a fresh start the link shows, offering the card kept from the recharge.
		assertEquals(View.VISIBLE, recharge.findViewById(R.id.tv_h_card).getVisibility());
		recharge.findViewById(R.id.tv_h_card).performClick();
		// Item 0 of the history dialog is the recharged card.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals(CARD, text(recharge, R.id.et_oil_card));

		// Recharge records with no date picked: first day of last month to today, so today's
		// recharge is listed and the seeded one of June is not.
		ChargeSearchActivity search = AppTestSupport.openTab(main, 2);
		AppTestSupport.login(search, AppTestSupport.USER, AppTestSupport.PASSWORD);
		// Two cards, listed only after login has answered.
		awaitCards(search, R.id.sp_search_card_info, 2);
		List<String[]> rows = search(search, R.id.bt_search, R.id.tv_user_code, R.id.tv_charge_time, R.id.tv_charge_money);
		String today = TimeUtils.getNowDateShort();
		// A row from today's recharge, whose amount is 100.00.
		assertTrue(rows.stream().anyMatch(r -> r[1].startsWith(today) && r[2].equals("100.00")));
		assertTrue(rows.stream().anyMatch(r -> r[0].equals("CZ2026000101")));
		assertFalse(rows.stream().anyMatch(r -> r[0].equals("CZ2026000105")));
	}

	@Test
	public void rechargeRecordsFollowThePickedDateAndType() {
		ChargeSearchActivity search = AppTestSupport.openTab(AppTestSupport.startMain(), 2);
		AppTestSupport.login(search, AppTestSupport.USER, AppTestSupport.PASSWORD);
		Spinner cards = awaitCards(search, R.id.sp_search_card_info, 2);
		// The spinner lists the user's cards in this order.
		assertEquals(CARD, cards.getAdapter().getItem(0));
		assertEquals("1000114400005352061", cards.getAdapter().getItem(1));
		int[] first = TimeUtils.getLastMonthBeginDate();
		assertEquals(TimeUtils.decideDate(first[0], first[1], first[2]), text(search, R.id.et_search_begin_date));
		assertEquals(TimeUtils.getNowDateShort(), text(search, R.id.et_search_end_date));

		// The date dialog: 2026-06-01, before the seeded record of 2026-06-18; cancelled, it is not searched.
		pickJuneFirst(search, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(TimeUtils.decideDate(first[0], first[1], first[2]), text(search, R.id.et_search_begin_date));
		assertFalse(search(search, R.id.bt_search, R.id.tv_user_code).stream().anyMatch(r -> r[0].equals("CZ2026000105")));
		pickJuneFirst(search, AlertDialog.BUTTON_POSITIVE);
		assertEquals("2026-06-01", text(search, R.id.et_search_begin_date));

		List<String[]> self = search(search, R.id.bt_search, R.id.tv_user_code, R.id.tv_charge_type);
		assertTrue(self.stream().anyMatch(r -> r[0].equals("CZ2026000105")));
		// The default type is self-service, so every row carries that type.
		assertTrue(self.stream().allMatch(r -> r[1].equals("自助充值")));
		// The outlet radio button narrows the search to the single outlet recharge.
		search.findViewById(R.id.rb_outles_charge).performClick();
		List<String[]> outlet = search(search, R.id.bt_search, R.id.tv_user_code, R.id.tv_charge_type);
		assertEquals(1, outlet.size());
		assertArrayEquals(new String[] {"CZ2026000102", "网点充值"}, outlet.get(0));
	}

	@Test
	public void consumptionRecordsOfTheChosenCardInTheDefaultRange() {
		ConsumerSearchActivity consumer = AppTestSupport.openTab(AppTestSupport.startMain(), 3);
		AppTestSupport.login(consumer, AppTestSupport.USER, AppTestSupport.PASSWORD);
		awaitCards(consumer, R.id.sp_consumer_card_info, 2);
		assertEquals(TimeUtils.getNowDateShort(), text(consumer, R.id.et_consumer_end_date));
		// The columns read are card, oil, amount and station.
		List<String[]> rows = search(consumer, R.id.bt_card_search, R.id.tv_cardNo, R.id.tv_oilno, R.id.tv_amount,
				R.id.tv_officeName);
		// Newest first; the seeded May record lies before the default range.
		assertEquals(2, rows.size());
		assertArrayEquals(new String[] {CARD, "92#汽油", "314.00", "东莞长安加油站"}, rows.get(0));
		assertArrayEquals(new String[] {CARD, "0#柴油", "888.00", "东莞东城加油站"}, rows.get(1));
	}

	@Test
	public void carriedOilCardIsListedForUnloadingAndRemovedThenLogoutShowsLogin() {
		Activity load = AppTestSupport.openTab(AppTestSupport.startMain(), 5);
		CheckBox remember = (CheckBox) load.findViewById(R.id.cb_remind_password);
		// Ticked before login so that the password gets saved.
		remember.setChecked(true);
		AppTestSupport.login(load, AppTestSupport.USER, AppTestSupport.PASSWORD);
		load.findViewById(R.id.bt_load_confirm).performClick();
		// An empty card number is refused with a toast before any call is made.
		assertEquals("请输入加油卡卡号", ShadowToast.getTextOfLatestToast());

		((EditText) load.findViewById(R.id.et_load_oilCardNo)).setText("1000114400005352079");
		load.findViewById(R.id.bt_load_confirm).performClick();
		awaitToast("加油卡下挂成功");

		// The switch enters unload mode and reloads the carried cards, which now number three with
		// the new card last.
		load.findViewById(R.id.sb_reload_oilcard).performClick();
		Spinner cards = awaitCards(load, R.id.sp_load_oilcard_info, 3);
		assertEquals(View.VISIBLE, cards.getVisibility());
		assertEquals("1000114400005352079", cards.getAdapter().getItem(2));
		cards.setSelection(2);
		// Idled so the selection is in place before confirm is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		// In unload mode, confirm cancels the selected card.
		load.findViewById(R.id.bt_load_confirm).performClick();
		awaitToast("加油卡1000114400005352079已取消下挂");
		awaitCards(load, R.id.sp_load_oilcard_info, 2);
		assertFalse(items(cards).contains("1000114400005352079"));

		// bt_right logs out: the login block shows again, the button hides, and a normalcard
		// broadcast is sent.
		load.findViewById(R.id.bt_right).performClick();
		assertEquals(View.VISIBLE, load.findViewById(R.id.login_recharge_public).getVisibility());
		assertEquals(View.GONE, load.findViewById(R.id.bt_right).getVisibility());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.prinoro.recharge.ui.individual.normalcard.action.broadcast".equals(i.getAction())));

		// the remembered password fills the login block; unticked, it is deleted
		assertEquals(AppTestSupport.PASSWORD, text(load, R.id.et_password_login));
		remember.setChecked(false);
		// Logging in again with the box unticked removes the saved password.
		AppTestSupport.login(load, AppTestSupport.USER, AppTestSupport.PASSWORD);
		assertNull(app.getSharedPreferences("saveNP", Context.MODE_PRIVATE).getString("Password", null));
		AppTestSupport.awaitCallsAnswered();
	}

	@Test
	public void smsInfoLinksTheNumberInMessageRecharge04() {
		Activity sms = AppTestSupport.openTab(AppTestSupport.startMain(), 6);
		Spanned text = (Spanned) ((TextView) sms.findViewById(R.id.tv_message_yidongNo)).getText();
		URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
		assertEquals(1, links.length);
		// One link from char 30 to 48, which is eighteen characters, whose URL is sms: followed by
		// exactly that text.
		assertEquals(30, text.getSpanStart(links[0]));
		assertEquals(48, text.getSpanEnd(links[0]));
		assertEquals("sms:" + text.subSequence(30, 48), links[0].getURL());
	}

	@Test
	public void rechargeChecksTheCodeThenEachFieldInOrder() {
		RechargeActivity recharge = AppTestSupport.openTab(AppTestSupport.startMain(), 1);
		View checkView = recharge.findViewById(R.id.checkView);
		// CheckView's digits, read by reflection, must be the same array the screen checks
		// against.
		int[] shown = (int[]) get(checkView, "checkNum");
		assertArrayEquals((int[]) get(recharge, "checkNum"), shown);
		String good = code(recharge);
		// Adds 1 to the first digit modulo 10, so 9 becomes 0 and the wrong code always differs in
		// exactly one place.
		String wrong = (char) ('0' + (good.charAt(0) - '0' + 1) % 10) + good.substring(1);

		// The code is checked first, even when every other field is valid.
		assertEquals("验证码不正确，请重新输入！", fill(recharge, wrong, PHONE, CARD, "441030456238725171"));
		assertEquals(good, code(recharge)); // a wrong entry keeps the code
		// Next come empty fields, in order: phone, card, password. A phone of one space counts as
		// empty.
		assertEquals(recharge.getString(R.string.phone_number_is_null), fill(recharge, good, " ", "", ""));
		assertEquals(recharge.getString(R.string.oil_card_is_null), fill(recharge, good, "12812345678", "", ""));
		assertEquals(recharge.getString(R.string.charge_password_is_null), fill(recharge, good, "12812345678", "123", ""));
		// With all fields filled, the format is checked. 12812345678 has eleven digits but is
		// refused, and the 18-digit card, which is CARD without its last digit, is refused too.
		assertEquals("请输入正确的手机号码格式！", fill(recharge, good, "12812345678", "123", "1"));
		assertEquals("请输入正确的充值卡卡号格式！", fill(recharge, good, PHONE, "100011440000535205", "1"));

		// Each tap draws a new code, which can repeat the old one, so up to three taps are tried.
		for (int i = 0; i < 3 && code(recharge).equals(good); i++) {
			checkView.performClick();
		}
		assertFalse(good.equals(code(recharge)));
		// After the redraw, the screen and CheckView still share the same digits.
		assertArrayEquals((int[]) get(recharge, "checkNum"), (int[]) get(checkView, "checkNum"));
	}

	@Test
	public void refusalsShowTheServicesRetMsg() {
		MainActivity main = AppTestSupport.startMain();
		RechargeActivity recharge = AppTestSupport.openTab(main, 1);
		// An already used prepaid password, so the result dialog shows the service's message.
		AlertDialog result = confirmRecharge(recharge, code(recharge), PHONE, CARD, "441030456238725205");
		assertEquals("该充值卡已使用", shadowOf(result).getMessage().toString());

		Activity load = AppTestSupport.openTab(main, 5);
		AppTestSupport.login(load, AppTestSupport.USER, AppTestSupport.PASSWORD);
		((EditText) load.findViewById(R.id.et_load_oilCardNo)).setText(CARD);
		load.findViewById(R.id.bt_load_confirm).performClick();
		awaitToast("该加油卡已下挂在您的账户下");
	}

	// ------------------------------------------------------------------ helpers

	/** Turns the begin date dialog's wheels to 2026-06-01 and closes it with the given button. */
	private static void pickJuneFirst(ChargeSearchActivity search, int button) {
		search.findViewById(R.id.et_search_begin_date).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's picker holds the year, month and day wheels as children 0 to 2.
		DatePicker picker = (DatePicker) dialog.findViewById(R.id.dp_date);
		((WheelView) picker.getChildAt(0)).setCurrentItem(2026 - 1990); // year wheel from 1990
		((WheelView) picker.getChildAt(1)).setCurrentItem(5); // month wheel: June
		((WheelView) picker.getChildAt(2)).setCurrentItem(0); // day wheel: 1st
		dialog.getButton(button).performClick();
		// Idled so the button's handler has run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Enters the fields (password left as it is when null), confirms, accepts and waits for the answer dialog. */
	private static AlertDialog confirmRecharge(RechargeActivity recharge, String code, String phone, String card, String password) {
		// With valid fields, confirm shows a dialog naming the card instead of a toast.
		fill(recharge, code, phone, card, password);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains(card));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await("the recharge's answer", () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is an AlertDialog too, so the wait skips it and the confirm dialog
			// until the answer dialog is showing.
			return d != confirm && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Fills the recharge form, taps confirm and returns the latest toast. */
	private static String fill(RechargeActivity recharge, String code, String phone, String card, String password) {
		((EditText) recharge.findViewById(R.id.et_verifycation_charge)).setText(code);
		((EditText) recharge.findViewById(R.id.et_phonenumber_charge)).setText(phone);
		((EditText) recharge.findViewById(R.id.et_oil_card)).setText(card);
		if (password != null) {
			((EditText) recharge.findViewById(R.id.et_password_charge)).setText(password);
		}
		recharge.findViewById(R.id.bt_confirm).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// If no new toast appeared, this is the last toast shown earlier, so callers on the valid
		// path read the dialog instead.
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps a search button and reads the given columns of the result list it opens. */
	private List<String[]> search(Activity screen, int button, int... columns) {
		// Cleared so that a start left over from an earlier step is not taken for the result list.
		shadowOf(app).clearNextStartedActivities();
		screen.findViewById(button).performClick();
		// peek leaves the intent queued for the get on the next line.
		await("the result list", () -> shadowOf(app).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends ListActivity> type = (Class<? extends ListActivity>) classOf(intent);
		ListActivity list = Robolectric.buildActivity(type, intent).setup().get();
		ListAdapter adapter = list.getListAdapter();
		List<String[]> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is freshly inflated, so rows off screen are read too.
			View row = adapter.getView(i, null, list.getListView());
			String[] cells = new String[columns.length];
			for (int c = 0; c < columns.length; c++) {
				cells[c] = ((TextView) row.findViewById(columns[c])).getText().toString();
			}
			rows.add(cells);
		}
		return rows;
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private static Spinner awaitCards(Activity screen, int spinnerId, int count) {
		Spinner spinner = (Spinner) screen.findViewById(spinnerId);
		// Waits for an exact count, so it also serves to wait until a card has been removed.
		await(count + " cards", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == count);
		return spinner;
	}

	private static List<Object> items(Spinner spinner) {
		Adapter adapter = spinner.getAdapter();
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return items;
	}

	private static void awaitToast(String text) {
		await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The code the recharge screen checks against, as the user reads it off the CheckView. */
	private static String code(RechargeActivity recharge) {
		StringBuilder sb = new StringBuilder();
		// The same digits, in order, that CheckView draws, joined as decimal text.
		for (int digit : (int[]) get(recharge, "checkNum")) {
			sb.append(digit);
		}
		return sb.toString();
	}

	/** A camera photo of a CODE_128 barcode. */
	private static Bitmap barcode(String value) {
		try {
			// A CODE_128 matrix at least 400 by 100. Each cell becomes one pixel, black when set.
			BitMatrix matrix = new MultiFormatWriter().encode(value, BarcodeFormat.CODE_128, 400, 100);
			int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
			for (int y = 0; y < matrix.getHeight(); y++) {
				for (int x = 0; x < matrix.getWidth(); x++) {
					// Row-major order: at a width of 400, x 5 and y 2 is index 805.
					pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static Object get(Object target, String name) {
		try {
			// getDeclaredField looks only at the object's own class, so a field declared in a
			// superclass is not found and the test fails.
			Field f = target.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
		// The class is passed explicitly, and a null target is used with a static field.
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}
}
