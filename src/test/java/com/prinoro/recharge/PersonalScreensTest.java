/*
 * Drives the personal-account screens through MainActivity's embedded tabs under Robolectric,
 * against the service AppTestSupport starts before each test. Each test opens a tab with openTab,
 * logs in where the screen needs it, fills EditText fields through fill, clicks a button, and then
 * polls with await until the asynchronous answer shows up. That answer can be a toast, a field's
 * text, an adapter count or a started intent. The tile field is captured in setUp before any
 * login, so later assertions can read which drawable resource the app switched that same
 * navigation tile to after a login.
 */
package com.prinoro.recharge;

import static com.prinoro.recharge.AppTestSupport.await;
import static com.prinoro.recharge.AppTestSupport.login;
import static com.prinoro.recharge.AppTestSupport.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.ui.individual.ExchangeDetailActivity;
import com.prinoro.recharge.ui.individual.ExchangeSearchActivity;
import com.prinoro.recharge.ui.individual.MemberCardInfoActivity;
import com.prinoro.recharge.ui.individual.ModifyUserDataActivity;
import com.prinoro.recharge.ui.individual.RegisterActivity;
import com.prinoro.recharge.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, modify user data, member information and exchange, from MainActivity's tabs. */
@RunWith(RobolectricTestRunner.class)
public class PersonalScreensTest {

	/**
	 * A fresh host activity is created for each test, and every screen under test is opened as one
	 * of its tabs.
	 */
	private MainActivity main;
	/** The navigation grid's member-info tile, laid out before any login as AppStartTest reads it. */
	private ImageView tile;

	@Before
	public void setUp() {
		AppTestSupport.startService();
		main = AppTestSupport.startMain();
		// The grid belongs to the activity that MainActivity's LocalActivityManager currently
		// hosts, not to MainActivity's own view tree.
		GridView grid = (GridView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.gv_left_menu_03);
		// GridView creates its child cells only during a layout pass, so without measure and
		// layout getChildAt(0) would return null.
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 800);
		// The ImageView itself is kept, so tileIcon later reads whatever drawable the app has
		// since set on this same view.
		tile = (ImageView) grid.getChildAt(0).findViewById(R.id.iv_icon_nevigation);
	}

	@Test
	public void registeredUserCanLogInElsewhereAndATakenLoginNameShowsTheServiceMessage() {
		RegisterActivity register = openTab(main, 12);
		// nanoTime gives a login name unique to this run, so the first registration succeeds even
		// though the service remembers earlier ones.
		String name = "u" + System.nanoTime();
		fill(register, R.id.et_register_username, "新用户", R.id.et_register_loginname, name,
				R.id.et_register_email, "new.user@example.com", R.id.et_register_password, "pw2468",
				R.id.et_register_password_confirm, "pw2468");
		awaitToast(register, R.id.bt_register_confirm, "注册成功");
		// The same unchanged form is sent again, so the same login name is now rejected and the
		// toast carries the service's answer.
		awaitToast(register, R.id.bt_register_confirm, "该登录名已被注册");

		ModifyUserDataActivity modify = openTab(main, 13);
		// Logging in on a different screen shows that the new account works beyond the screen that
		// created it.
		login(modify, name, "pw2468");
		// The email field is polled because the user data loads asynchronously after login; the
		// real name is read only once the load has arrived.
		await("the new user's data", () -> "new.user@example.com".equals(text(modify, R.id.et_modify_email)));
		assertEquals("新用户", text(modify, R.id.et_modify_realname));
	}

	@Test
	public void registerChecksItsFieldsInOrderBeforeCallingTheService() {
		RegisterActivity register = openTab(main, 12);
		// Each row breaks exactly one rule while the earlier fields stay valid, so the expected
		// toasts pin the order of the checks. An email of one space counts as missing.
		check(register, "请输入登录名", "", "a@b.cn", "x", "x");
		check(register, "请输入邮箱", "someone", " ", "x", "x");
		check(register, "请输入密码", "someone", "bad", "", "x");
		check(register, "请输入确认密码", "someone", "bad", "x", "");
		check(register, "两次密码输入不一样！", "someone", "bad", "x", "y");
		// The format check runs only after the passwords agree, which is why earlier rows can use
		// the malformed "bad". These three rows reject a domain without a dot, an embedded space
		// and a doubled '@'.
		check(register, "请输入正确的email格式！", "someone", "someone@example", "x", "x");
		check(register, "请输入正确的email格式！", "someone", "some one@example.com", "x", "x");
		check(register, "请输入正确的email格式！", "someone", "someone@@example.com", "x", "x");
	}

	@Test
	public void modifiedUserDataIsWhatTheNextLoadShows() {
		ModifyUserDataActivity modify = openTab(main, 13);
		login(modify, "plain", "111111");
		await("the user's data", () -> "王强".equals(text(modify, R.id.et_modify_realname)));
		assertEquals("wangqiang@example.com", text(modify, R.id.et_modify_email));

		// The company name is unique per run, so the reload check cannot pass on a value saved by
		// an earlier run.
		String company = "莞城物流" + System.nanoTime();
		fill(modify, R.id.et_modify_idcode, "44190019770303345X", R.id.et_modify_phonenumber, "13700137000",
				R.id.et_modify_company_name, company, R.id.et_modify_business_licence_number, "441900000654321",
				R.id.et_modify_tax_registration_number, "441900712340000", R.id.et_modify_organizational_setup_code, "7654321-0");
		awaitToast(modify, R.id.bt_modify_confirm, "个人资料修改成功");
		// Both fields are cleared after the save, so the values checked later must come from the
		// reload and not from what the EditTexts still hold.
		fill(modify, R.id.et_modify_company_name, "", R.id.et_modify_phonenumber, "");

		// Switching to another tab and back resumes the screen, and that resume is what loads the
		// data again.
		openTab(main, 0);
		openTab(main, 13);
		await("the next load", () -> company.equals(text(modify, R.id.et_modify_company_name)));
		// The fields are joined into one string so a failure shows them all at once; the real name
		// and email were never edited, so they must come back unchanged.
		assertEquals("王强|44190019770303345X|wangqiang@example.com|13700137000|441900000654321|441900712340000|7654321-0",
				text(modify, R.id.et_modify_realname) + "|" + text(modify, R.id.et_modify_idcode) + "|"
						+ text(modify, R.id.et_modify_email) + "|" + text(modify, R.id.et_modify_phonenumber) + "|"
						+ text(modify, R.id.et_modify_business_licence_number) + "|"
						+ text(modify, R.id.et_modify_tax_registration_number) + "|"
						+ text(modify, R.id.et_modify_organizational_setup_code));
	}

	@Test
	public void memberInformationShowsTheCustomerAndGoldLevelAndTheTileTurnsGold() {
		MemberCardInfoActivity info = openTab(main, 14);
		login(info, AppTestSupport.USER, AppTestSupport.PASSWORD);
		// The name and the level are awaited separately because the level can be set later than
		// the name; the remaining fields are then read without waiting.
		await("the member's details", () -> "张伟".equals(text(info, R.id.tv_membercardinfo_name)));
		await("the member's level", () -> "金卡会员".equals(text(info, R.id.tv_membercardinfo_memberlevel)));
		assertEquals("男|广东东莞|441900198001011234|大专|13800138000|粤S12345|货运",
				text(info, R.id.tv_membercardinfo_sex) + "|" + text(info, R.id.tv_membercardinfo_native) + "|"
						+ text(info, R.id.tv_membercardinfo_idnumber) + "|" + text(info, R.id.tv_membercardinfo_education)
						+ "|" + text(info, R.id.tv_membercardinfo_mobilenum) + "|"
						+ text(info, R.id.tv_membercardinfo_carnum) + "|" + text(info, R.id.tv_membercardinfo_caruse));
		// This login also switches the tile captured in setUp to the gold selector.
		assertEquals(R.drawable.bt_member_infomation_goldcard_selector, tileIcon());

		// each resume reloads the data; the level receiver stays one
		openTab(main, 0);
		openTab(main, 14);
		// Waits for the calls made on resume to be answered before the receivers are counted.
		AppTestSupport.awaitCallsAnswered();
		// Counts receivers for the gold-card action whose class name starts with
		// MemberCardInfoActivity's, which also covers its nested and anonymous classes. A count
		// above one would mean that each resume registers another receiver.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent("com.prinoro.recharge.ui.individual.goldcard.action.broadcast")).stream()
				.filter(r -> r.getClass().getName().startsWith(MemberCardInfoActivity.class.getName())).count());
	}

	@Test
	public void exchangeGridShowsDecodedProductsAndATapOpensTheDetail() {
		ExchangeSearchActivity exchange = openTab(main, 15);
		// Logging in as this member switches the tile to the silver selector rather than the gold
		// one.
		login(exchange, "silver", "654321");
		GridView grid = (GridView) exchange.findViewById(R.id.gv_exchange_menu);
		// The adapter stays null until the products arrive, so the null check keeps the polling
		// lambda from throwing.
		await("the products", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		assertEquals(R.drawable.bt_member_infomation_silvercard_selector, tileIcon());
		// The cells are laid out here for the same reason as in setUp, because getChildAt needs a
		// layout pass.
		grid.measure(0, 0);
		grid.layout(0, 0, 480, 800);
		View cell = grid.getChildAt(0);
		assertEquals("车载吸尘器", text(cell, R.id.tv_product_name));
		assertEquals("2000", text(cell, R.id.tv_product_integralnum));
		// A bitmap 16 pixels wide shows the product image was decoded from the answer, not taken
		// from a default drawable.
		assertEquals(16, ((BitmapDrawable) cell.findViewById(R.id.iv_product_icon).getBackground()).getBitmap().getWidth());

		grid.performItemClick(cell, 0, 0);
		// Robolectric only records the started intent, so the detail screen is built from that
		// intent here.
		Intent intent = shadowOf(exchange).getNextStartedActivity();
		ExchangeDetailActivity detail = Robolectric.buildActivity(ExchangeDetailActivity.class, intent).setup().get();
		assertEquals("车载吸尘器", text(detail, R.id.tv_product_name_detail));
		assertEquals("2000", text(detail, R.id.tv_product_integralnum_detail));
		assertNotNull(((BitmapDrawable) detail.findViewById(R.id.iv_product_icon_detail).getBackground()).getBitmap());
		WebView web = (WebView) detail.findViewById(R.id.wv_product_description);
		// The description must reach the WebView as the unescaped HTML passed to
		// loadDataWithBaseURL.
		assertEquals("<p><b>车载吸尘器</b>：12V点烟器供电，<font color=\"red\">2000积分</font>兑换。</p>",
				shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	/** Fills the register form, clicks and expects the toast of the first failing check and no call. */
	private static void check(RegisterActivity register, String toast, String login, String email, String pw, String confirm) {
		// Both resets are needed, because a toast or dialog left from the previous row would
		// otherwise count as this click's result.
		ShadowToast.reset();
		ShadowDialog.reset();
		fill(register, R.id.et_register_loginname, login, R.id.et_register_email, email,
				R.id.et_register_password, pw, R.id.et_register_password_confirm, confirm);
		register.findViewById(R.id.bt_register_confirm).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// A progress dialog marks the start of a service call, so a null dialog means validation
		// stopped the click before any call.
		assertNull("no progress dialog, no call", ShadowDialog.getLatestDialog());
	}

	/**
	 * Resets toasts first so an identical toast from an earlier click cannot satisfy the poll at
	 * once, then clicks and waits for the text.
	 */
	private static void awaitToast(Activity screen, int button, String toast) {
		ShadowToast.reset();
		screen.findViewById(button).performClick();
		await("toast " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Takes alternating view id and text pairs: an odd count throws
	 * ArrayIndexOutOfBoundsException, and a wrong element type throws ClassCastException.
	 */
	private static void fill(Activity screen, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) screen.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
	 * is absent.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Works like the Activity overload but searches only inside one view, such as a single grid
	 * cell.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id Robolectric recorded when the tile's current drawable was created,
	 * so tests compare against drawable resource ids.
	 */
	private int tileIcon() {
		return shadowOf(tile.getDrawable()).getCreatedFromResId();
	}
}
