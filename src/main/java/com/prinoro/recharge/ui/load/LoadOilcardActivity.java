/*
 * Lets a user link fuel cards to their account and unlink them, after logging in if needed, by
 * calling one SOAP web service. onResume decides which layout is shown from the shared
 * Message.isLogin flag and, when the reload switch is on, refills the card spinner through
 * consumerSearch. Each network action (login, list cards, unlink, link, member level) runs as its
 * own AsyncTask. The task shows a progress dialog, signs a timestamped request with an upper-case
 * MD5 digest, sends it with ksoap2 and parses the reply through XMLUtils. State is shared through
 * static fields on User and Message and through the spinner's parallel id and number lists.
 */
package com.prinoro.recharge.ui.load;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.individual.MemberExInfoResult;
import com.prinoro.recharge.logic.load.LoadOilcardResult;
import com.prinoro.recharge.logic.load.RemoveOilcardResult;
import com.prinoro.recharge.logic.login.LoginResult;
import com.prinoro.recharge.logic.login.OilCard;
import com.prinoro.recharge.logic.login.OilCardResult;
import com.prinoro.recharge.logic.login.User;
import com.prinoro.recharge.logic.utils.AlertUtils;
import com.prinoro.recharge.logic.utils.MD5;
import com.prinoro.recharge.logic.utils.Message;
import com.prinoro.recharge.logic.utils.XMLUtils;
import com.prinoro.recharge.ui.BaseActivity;
import com.prinoro.recharge.ui.main.MainActivity;
import com.prinoro.recharge.ui.view.SwitchButton;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Handles all button clicks itself; the switch and spinner get their own listeners in initView.
 */
public class LoadOilcardActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "SendLoginRequest";
	private static final String TAG_OIL_CARD = "SendOilCardRequest";
	private static final String TAG_REMOVE_OIL_CARD = "SendRemoveOilcardRequest";
	private static final String TAG_LOAD_OIL_CARD = "SendLoadOilcardRequest";
	private static final String TAG_MEMBER_EX="MemberExInfoRequest";
	/**
	 * Every request goes to the same endpoint and namespace; only the method name and SOAP action
	 * differ per operation.
	 */
	private static final String URL = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String URL_OIL_CARD = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String URL_REMOVE_OIL_CARD = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String URL_LOAD_OIL_CARD = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String URL_MEMBER_EX = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String NAMESPACE_OIL_CARD = "http://tempuri.org/";
	private static final String NAMESPACE_REMOVE_OIL_CARD = "http://tempuri.org/";
	private static final String NAMESPACE_LOAD_OIL_CARD = "http://tempuri.org/";
	private static final String NAMESPACE_MEMBER_EX="http://tempuri.org/";
	private static final String METHOD_NAME = "UserLogin";
	private static final String METHOD_NAME_OIL_CARD = "GetFuleCardByUserId";
	private static final String METHOD_NAME_REMOVE_OIL_CARD = "DeleteOilCard";
	private static final String METHOD_NAME_LOAD_OIL_CARD = "CarryOilCardList";
	private static final String METHOD_NAME_MEMBER_EX="GetCustomerExInfo";
	/**
	 * Each SOAP action is the namespace plus the service interface name plus the matching method
	 * name from above; the two must change together.
	 */
	final String SOAP_ACTION = "http://tempuri.org/IMobileRechargeService/UserLogin";
	final String SOAP_ACTION_OIL_CARD = "http://tempuri.org/IMobileRechargeService/GetFuleCardByUserId";
	final String SOAP_ACTION_REMOVE_OIL_CARD = "http://tempuri.org/IMobileRechargeService/DeleteOilCard";
	final String SOAP_ACTION_LOAD_OIL_CARD = "http://tempuri.org/IMobileRechargeService/CarryOilCardList";
	final String SOAP_ACTION_MEMBER_EX="http://tempuri.org/IMobileRechargeService/GetCustomerExInfo";

	private EditText et_load_cardNo, et_login_oilcard_uesrname,
			et_login_oilcard_password;
	private User user;
	private Context mContext;
	private Button btright, bt_load_confirm, bt_load_oilcard_login;
	/**
	 * cardlist and oilcardIdlist are rebuilt together by loadingData, so index i in both always
	 * describes the same card; the spinner shows cardlist and the selection listener reads
	 * oilcardIdlist by the same position.
	 */
	private static List<String> cardlist = null, oilcardIdlist = null;
	private ArrayAdapter<String> adapter;
	private Spinner card_info;
	private boolean isReloadChecked = false;
	/**
	 * Holds the last parsed card list from consumerSearch; it is static, so it outlives this
	 * Activity instance.
	 */
	public static List<OilCard> oilCards;
	private LinearLayout ll_net_oilcard, login_load_oilcard;
	private CheckBox cb_remind_password;
	private SharedPreferences sp;
	/**
	 * Last customer level returned by memberExInfoSearch; only gold and silver values lead to a
	 * broadcast.
	 */
	private static String memberExInfo;
	private SwitchButton sb_reload_oilcard;
	/**
	 * Id of the card chosen in the spinner; null until something is selected, and the confirm
	 * button refuses to unlink while it is null.
	 */
	private String oilcardId = null;

	/**
	 * mContext is simply this Activity, used for toasts and the spinner adapter.
	 */
	public LoadOilcardActivity() {
		mContext = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_load_oilcard);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only toggles the network warning banner; the requests below are still attempted when the
		// network is down and fail into their null-result branches.
		if (factory.createInitEngine().NetIsAvailable(mContext)) {
			ll_net_oilcard.setVisibility(View.GONE);
		} else {
			ll_net_oilcard.setVisibility(View.VISIBLE);
		}
		// onResume is also called by hand after logout, unlink and link, so this block is the
		// single place that rebuilds the screen from the login and switch state.
		if (!Message.isLogin) { // 没有登录显示登录布局
			login_load_oilcard.setVisibility(View.VISIBLE);
			// 判断是否加载保存的用户名和密码
			String isMemory = sp.getString("isMemory", "No");
			setNP(isMemory);
		} else { // 登录显示下挂加油卡布局
			// Refetching here is what refreshes the spinner after an unlink succeeds, since that
			// path calls onResume while the switch is still on.
			if (isReloadChecked) {
				card_info.setEnabled(true);
				card_info.setVisibility(View.VISIBLE);
				consumerSearch(User.userId);
			}
			login_load_oilcard.setVisibility(View.GONE);
			btright.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must run before onResume, since onResume uses sp, card_info, btright and the two layouts
	 * assigned here.
	 */
	public void initView() {
		login_load_oilcard = (LinearLayout) findViewById(R.id.login_recharge_public);
		et_load_cardNo = (EditText) findViewById(R.id.et_load_oilCardNo);
		// Restricts the card number field to digits.
		et_load_cardNo.setInputType(InputType.TYPE_CLASS_NUMBER);
		bt_load_confirm = (Button) findViewById(R.id.bt_load_confirm);
		bt_load_confirm.setOnClickListener(this);
		TextView centertitle = (TextView) findViewById(R.id.tv_title_text);
		centertitle.setText("下挂加油卡");
		Button btleft = (Button) findViewById(R.id.bt_left);
		btleft.setVisibility(View.VISIBLE);
		btleft.setOnClickListener(this);

		btright = (Button) findViewById(R.id.bt_right);
		btright.setOnClickListener(this);

		// 登录
		et_login_oilcard_uesrname = (EditText) findViewById(R.id.et_username_login);
		et_login_oilcard_password = (EditText) findViewById(R.id.et_password_login);
		bt_load_oilcard_login = (Button) findViewById(R.id.bt_login_confirm_public);
		bt_load_oilcard_login.setOnClickListener(this);
		cb_remind_password = (CheckBox) findViewById(R.id.cb_remind_password);
		// Same preference file that remember writes to; setNP reads it on every onResume while
		// logged out.
		sp = getSharedPreferences("saveNP", MODE_PRIVATE);
		// 网络异常提示
		ll_net_oilcard = (LinearLayout) findViewById(R.id.ll_net_warn_oilcard);
		sb_reload_oilcard = (SwitchButton) findViewById(R.id.sb_reload_oilcard);
		// Turning the switch on moves the screen into unlink mode: the spinner appears and the
		// user's cards are fetched; turning it off hides the spinner, and the confirm button then
		// links the typed number instead.
		sb_reload_oilcard
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							isReloadChecked = true;
							card_info.setEnabled(true);
							card_info.setVisibility(View.VISIBLE);
							consumerSearch(User.userId);
						} else {
							isReloadChecked = false;
							card_info.setEnabled(false);
							card_info.setVisibility(View.GONE);

						}

					}
				});
		// Starts hidden and disabled; only the reload switch or onResume with the switch on
		// reveals it.
		card_info = (Spinner) findViewById(R.id.sp_load_oilcard_info);
		card_info.setOnItemSelectedListener(new SpinnerSelectedListener());
		card_info.setEnabled(false);
		card_info.setVisibility(View.GONE);

	}

	/**
	 * 从SharedPreferences中取出保存的用户名和密码
	 * 
	 * @param isMemory
	 */
	public void setNP(String isMemory) {
		// Any stored value other than "Yes" or "No" leaves the fields as they are.
		if ("Yes".equals(isMemory)) {
			et_login_oilcard_uesrname.setText(sp.getString("Name", ""));
			et_login_oilcard_password.setText(sp.getString("Password", ""));
		} else if ("No".equals(isMemory)) {
			et_login_oilcard_uesrname.setText("");
			et_login_oilcard_password.setText("");
		}

	}

	/**
	 * 保存用户名和密码到SharedPreferences
	 * 
	 * @param ischecked
	 */
	public void remember(boolean ischecked) {
		// Both branches reopen the preference file if sp is still null, so this can be called
		// before initView has run.
		SharedPreferences.Editor editor;
		if (ischecked == true) {
			if (sp == null)
				sp = getSharedPreferences("saveNP", MODE_PRIVATE);
			editor = sp.edit();

			editor.putString("Name", et_login_oilcard_uesrname.getText()
					.toString().trim());
			editor.putString("Password", et_login_oilcard_password.getText()
					.toString().trim());
			editor.putString("isMemory", "Yes");

			editor.commit();
		} else if (ischecked == false) {
			if (sp == null)
				sp = getSharedPreferences("saveNP", MODE_PRIVATE);
			editor = sp.edit();

			editor.putString("isMemory", "No");
			// The user name is kept even when remembering is turned off; only the password is
			// removed, and setNP then clears both fields because the flag is "No".
			editor.remove("Password");
			editor.commit();
		}
	}

	/**
	 * 加载加油卡数据
	 * 
	 * @param oilCardList
	 */

	public void loadingData(List<OilCard> oilCardList) {
		// Any exception, such as a null list, is caught and shown as a network or server error
		// toast; the spinner then keeps its previous adapter.
		try {
			cardlist = new ArrayList<String>();
			oilcardIdlist = new ArrayList<String>();
			// Copies id and card number side by side so spinner position i maps to
			// oilcardIdlist.get(i); an empty input gives an empty spinner.
			for (int i = 0; i < oilCardList.size(); i++) {
				oilcardIdlist.add(oilCardList.get(i).id);
				cardlist.add(oilCardList.get(i).cardNumber);
			}
			adapter = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_spinner_item, cardlist);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			card_info.setAdapter(adapter);

		} catch (Exception e) {
			Toast.makeText(mContext, "网络或服务器错误", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so the Activity's default key handling,
		// including the back key, is skipped and every key is reported as unhandled.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_load_confirm:
			// In unlink mode a card must be selected first; the check comes before the unlink
			// branch so removeOilcard never receives a null id.
			if (isReloadChecked && oilcardId == null) {
				Toast.makeText(mContext, "请选择要取消下挂的加油卡", Toast.LENGTH_SHORT).show();
			} else if (isReloadChecked) {
				 removeOilcard(User.userId, oilcardId);
			} else {
				// Link mode needs a non-blank card number; the trimmed text is what gets sent and
				// signed.
				if (("").equals(et_load_cardNo.getText().toString().trim())) {
					Toast.makeText(mContext, "请输入加油卡卡号", Toast.LENGTH_SHORT)
							.show();
				} else {
					loadOilcard(User.userId, et_load_cardNo.getText()
							.toString().trim());
				}
			}

			break;
		// 登陆
		case R.id.bt_login_confirm_public:
			if (("").equals(et_login_oilcard_uesrname.getText().toString()
					.trim())) {
				Toast.makeText(mContext, "请输入帐户名", Toast.LENGTH_SHORT).show();

			} else if (("").equals(et_login_oilcard_password.getText()
					.toString().trim())) {
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {// 保存用户名和密码
				// The remember choice is saved before the request is sent, so it sticks even if
				// the login then fails.
				remember(cb_remind_password.isChecked());

				try {
					// Only the upper-case MD5 hex of the trimmed password is passed on; login
					// signs and sends that digest, never the typed text.
					login(et_login_oilcard_uesrname.getText().toString().trim(),
							MD5.md5(
									et_login_oilcard_password.getText()
											.toString().trim()).toUpperCase());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}

			break;
		case R.id.bt_left:
			// The left button switches the host tab bar to its first tab rather than finishing
			// this Activity.
			MainActivity.tabHost.setCurrentTab(0);
			break;
		case R.id.bt_right:
			// Logging out clears the shared flag, tells listeners for the normal card action, and
			// then reruns onResume so the login layout and saved credentials reappear.
			Message.isLogin = false;
			btright.setVisibility(View.GONE);
            //注销时发布广播
			Intent intent = new Intent();
			intent.setAction("com.prinoro.recharge.ui.individual.normalcard.action.broadcast");// 设置广播接收者
			sendBroadcast(intent);
			onResume();
			break;
		default:
			break;
		}
	}

	// 登陆方法
	public void login(final String username, final String password) {
		// Runs once per tap; there is no guard against a second login starting while one is in
		// flight.
		new AsyncTask<Void, Void, LoginResult>() {
			private volatile boolean running = true;
			private Dialog dialog;

			@Override
			protected void onCancelled() {
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(LoadOilcardActivity.this);
				dialog.show();
			}

			@Override
			protected LoginResult doInBackground(Void... params) {
				LoginResult result = null;
				try {
					Log.i(TAG, "begin transaction with webservice");
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					// The flow number is the current local time as 14 digits (year, month, day,
					// hour, minute, second), so two requests in the same second share it.
					String FlowNo = formatter.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					// The signed text is the three fields joined as a query string; the password
					// here is already the MD5 digest from onClick. For user name "bob" it reads
					// FlowNo=<14 digits>&UserName=bob&Password=<digest>, and its own MD5 in upper
					// case goes into the XML as the signature.
					String auth = "FlowNo=" + FlowNo + "&UserName=" + username
							+ "&Password=" + password;
					String auth_MD5 = MD5.md5(auth).toUpperCase();

					String xml = XMLUtils.generateLoginXML(FlowNo, username,
							password, auth_MD5);
					request.addProperty("requestXML", xml);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// Makes ksoap2 encode the request in the form .NET services expect.
					envelope.dotNet = true;

					envelope.setOutputSoapObject(request);

					HttpTransportSE transport = new HttpTransportSE(URL);

					transport.call(SOAP_ACTION, envelope);
					// The reply is read as a single string of XML; a reply of another shape fails
					// the cast and ends in the catch below.
					SoapPrimitive object = (SoapPrimitive) envelope
							.getResponse();
					String resultData = object.toString();
					Log.i(TAG, "end transaction with webservice");
					result = XMLUtils.receiverLoginResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
					// Every failure, whether network, cast or parse, collapses into null, which
					// onPostExecute reports as a generic network or system error.
					result = null;
				}
				return result;
			}

			protected void onPostExecute(LoginResult result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					Log.i(TAG, "login result code:" + result.retCode);
					// "07" is the only code treated as a successful login; any other code shows
					// the server's message.
					if ("07".equals(result.retCode)) { // 登陆成功
						Log.i(TAG, "login succrss");
						Message.isLogin = true;
						user = new User();
						user.flowNo = result.flowNo;
						// userId and customerName are static on User, so other screens read them
						// through the class; the other fields stay on this instance only.
						User.userId = result.userId;
						user.username = result.username;
						User.customerName = result.customerName;
						user.memberSign = result.memberSign;
						// After this toast, a member level request is chained so gold or silver
						// holders trigger their broadcast, and the login layout is hidden.
						Toast.makeText(mContext, "登陆成功", Toast.LENGTH_SHORT)
								.show();
						// 获取会员附加信息
						memberExInfoSearch(User.userId);
						login_load_oilcard.setVisibility(View.GONE);
						btright.setVisibility(View.VISIBLE);
						System.out.println(User.userId);
					} else {
						Toast.makeText(mContext, result.retMsg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "网络或系统错误", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}.execute();
	}

	// 登陆成功后加载加油卡信息
	public void consumerSearch(final String userId) {
		// Fetches the cards linked to userId and feeds them to loadingData; called when the reload
		// switch turns on and from onResume while it stays on.
		new AsyncTask<Void, Void, OilCardResult>() {
			private volatile boolean running = true;
			private Dialog dialog;

			@Override
			protected void onCancelled() {
				Log.i(TAG_OIL_CARD, "task be cancel");
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(LoadOilcardActivity.this);
				dialog.show();
			}

			@Override
			protected OilCardResult doInBackground(Void... params) {
				OilCardResult result = null;
				try {
					Log.i(TAG_OIL_CARD, "begin transaction with webservice");
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String FlowNo = formatter.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE_OIL_CARD,
							METHOD_NAME_OIL_CARD);
					// For user id 42 the signed text is FlowNo=<14 digits>&UserID=42; the same
					// field order must be kept or the signature will not match what the service
					// checks.
					String auth = "FlowNo=" + FlowNo + "&UserID=" + userId;
					String auth_MD5 = MD5.md5(auth).toUpperCase();
					String xml = XMLUtils.generateOilCardXML(FlowNo, userId,
							auth_MD5);
					request.addProperty("requestXML", xml);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;

					envelope.setOutputSoapObject(request);

					HttpTransportSE transport = new HttpTransportSE(URL_OIL_CARD);

					transport.call(SOAP_ACTION_OIL_CARD, envelope);
					SoapPrimitive object = (SoapPrimitive) envelope
							.getResponse();
					String resultData = object.toString();
					Log.i(TAG_OIL_CARD, "end transaction with webservice");
					result = XMLUtils.receiverOilCardResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}

			protected void onPostExecute(OilCardResult result) {
				super.onPostExecute(result);
				// 去掉dialog
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					Log.i(TAG_OIL_CARD, "oilcard result code:" + result.retCode);
					if ("01".equals(result.retCode)) { // 成功
						Log.i(TAG_OIL_CARD, "oilcard succrss");
						try {
							// An empty or missing card string still rebuilds the spinner, as an
							// empty list, so old entries do not linger.
							if (result.cardNumbers != null
									&& !"".equalsIgnoreCase(result.cardNumbers)) {
								oilCards = XMLUtils
										.parseOilCardStringtoObject(result.cardNumbers);
								loadingData(oilCards);
							} else {
								// With no items the spinner has nothing selected, and the confirm
								// button shows the "choose a card" toast while oilcardId is null.
								loadingData(new ArrayList<OilCard>());
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mContext, "网络或服务器错误", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, result.retMsg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null result covers both transport failure and parse failure, hence the
					// combined network or no linked card hint.
					Toast.makeText(mContext, "请检查网络是否连接或者是否已下挂加油卡",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/**
	 * 下拉列表选择监听
	 * 
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View arg1,
				int position, long arg3) {
		  // Relies on oilcardIdlist having been filled by loadingData with the same order as the
		  // adapter's items.
		  oilcardId=oilcardIdlist.get(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// Clearing the id here makes the confirm button ask for a selection instead of
			// unlinking a card that is no longer listed.
			oilcardId = null;
		}
	}

	/*
	 * 取消下挂
	 */
	public void removeOilcard(final String userId, final String oilcardId) {
		// Unlinks one card; the parameter shadows the oilcardId field, so the task keeps the id
		// chosen at tap time even if the selection changes meanwhile.
		new AsyncTask<Void, Void, RemoveOilcardResult>() {
			private volatile boolean running = true;
			private Dialog dialog;

			@Override
			protected void onCancelled() {
				Log.i(TAG_REMOVE_OIL_CARD, "task be cancel");
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(LoadOilcardActivity.this);
				dialog.show();

			}

			@Override
			protected RemoveOilcardResult doInBackground(Void... params) {
				RemoveOilcardResult result = null;
				try {
					Log.i(TAG_REMOVE_OIL_CARD, "begin transaction with webservice");
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String FlowNo = formatter.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE_REMOVE_OIL_CARD,
							METHOD_NAME_REMOVE_OIL_CARD);
					// The card id is signed under the key FId, after FlowNo and UserID, in that
					// order.
					String auth = "FlowNo=" + FlowNo + "&UserID=" + userId
							+ "&FId=" + oilcardId;
					String auth_MD5 = MD5.md5(auth).toUpperCase();
					String xml = XMLUtils.generateRemoveOilCardXML(FlowNo,
							userId, oilcardId, auth_MD5);
					request.addProperty("requestXML", xml);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;

					envelope.setOutputSoapObject(request);

					HttpTransportSE transport = new HttpTransportSE(URL_REMOVE_OIL_CARD);

					transport.call(SOAP_ACTION_REMOVE_OIL_CARD, envelope);
					SoapPrimitive object = (SoapPrimitive) envelope
							.getResponse();
					String resultData = object.toString();
					Log.i(TAG_REMOVE_OIL_CARD, "end transaction with webservice");
					result = XMLUtils.receiverRemoveOilcardResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}

			protected void onPostExecute(RemoveOilcardResult result) {
				super.onPostExecute(result);
				// 去掉dialog
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					Log.i(TAG_REMOVE_OIL_CARD, "oilcard result code:" + result.retCode);
					// "06" is treated as success; other codes show the server's message.
					if ("06".equals(result.retCode)) { // 成功
						Log.i(TAG_REMOVE_OIL_CARD, "oilcard succrss");
						try {
							Toast.makeText(mContext, result.retMsg,
									Toast.LENGTH_SHORT).show();
							// Rerunning onResume with the switch still on fetches the card list
							// again, so the unlinked card drops out of the spinner.
							onResume();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(mContext, result.retMsg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "请检查网络是否连接或者是否已下挂加油卡",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();

	}

	/**
	 * 下挂加油卡
	 * 
	 * @param userId
	 * @param oilcardNo
	 */
	public void loadOilcard(final String userId, final String oilcardNo) {
		// Links the typed card number to userId; the number is sent as typed after trimming, with
		// no local format check beyond the digit-only input type.
		new AsyncTask<Void, Void, LoadOilcardResult>() {
			private volatile boolean running = true;
			private Dialog dialog;

			@Override
			protected void onCancelled() {
				Log.i(TAG_LOAD_OIL_CARD, "task be cancel");
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(LoadOilcardActivity.this);
				dialog.show();

			}

			@Override
			protected LoadOilcardResult doInBackground(Void... params) {
				LoadOilcardResult result = null;
				try {
					Log.i(TAG_LOAD_OIL_CARD, "begin transaction with webservice");
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String FlowNo = formatter.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE_LOAD_OIL_CARD,
							METHOD_NAME_LOAD_OIL_CARD);
					// Signed text is FlowNo, UserID, then CardNo, joined as a query string before
					// hashing.
					String auth = "FlowNo=" + FlowNo + "&UserID=" + userId
							+ "&CardNo=" + oilcardNo;
					String auth_MD5 = MD5.md5(auth).toUpperCase();
					String xml = XMLUtils.generateLoadOilCardXML(FlowNo,
							userId, oilcardNo, auth_MD5);
					request.addProperty("requestXML", xml);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;

					envelope.setOutputSoapObject(request);

					HttpTransportSE transport = new HttpTransportSE(URL_LOAD_OIL_CARD);

					transport.call(SOAP_ACTION_LOAD_OIL_CARD, envelope);
					SoapPrimitive object = (SoapPrimitive) envelope
							.getResponse();
					String resultData = object.toString();
					Log.i(TAG_LOAD_OIL_CARD, "end transaction with webservice");
					result = XMLUtils.receiverLoadOilCardResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}

			protected void onPostExecute(LoadOilcardResult result) {
				super.onPostExecute(result);
				// 去掉dialog
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					Log.i(TAG_LOAD_OIL_CARD, "oilcard result code:" + result.retCode);
					// "02" is treated as success; other codes show the server's message.
					if ("02".equals(result.retCode)) { // 成功
						Log.i(TAG_LOAD_OIL_CARD, "load oilcard succrss");
						try {
							Toast.makeText(mContext, result.retMsg,
									Toast.LENGTH_SHORT).show();
							// In link mode the switch is off, so this onResume call only resets
							// the layout and banner and does not refetch cards.
							onResume();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(mContext, result.retMsg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "请检查网络是否连接或者是否已下挂加油卡",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();

	}

	/**
	 * Called only after a successful login; it asks for the member's extra details and turns the
	 * customer level into a broadcast for the rest of the app.
	 */
	public void memberExInfoSearch(final String userId) {
		new AsyncTask<Void, Void, MemberExInfoResult>() {
			private volatile boolean running = true;
			private Dialog dialog;

			@Override
			protected void onCancelled() {
				Log.i(TAG_MEMBER_EX, "task be cancel");
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(LoadOilcardActivity.this);
				dialog.show();
			}

			@Override
			protected MemberExInfoResult doInBackground(Void... params) {
				MemberExInfoResult result = null;
				try {
					Log.i(TAG_MEMBER_EX, "begin transaction with webservice");
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String FlowNo = formatter.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE_MEMBER_EX,
							METHOD_NAME_MEMBER_EX);
					// Uses the same signing pattern as the card list request, with only FlowNo and
					// UserID.
					String auth = "FlowNo=" + FlowNo + "&UserID=" + userId;
					String auth_MD5 = MD5.md5(auth).toUpperCase();
					String xml = XMLUtils.generateMemberExInfoXML(FlowNo,
							userId, auth_MD5);
					request.addProperty("requestXML", xml);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;

					envelope.setOutputSoapObject(request);

					HttpTransportSE transport = new HttpTransportSE(URL_MEMBER_EX);

					transport.call(SOAP_ACTION_MEMBER_EX, envelope);
					SoapPrimitive object = (SoapPrimitive) envelope
							.getResponse();
					String resultData = object.toString();
					Log.i(TAG_MEMBER_EX, "end transaction with webservice");
					result = XMLUtils.receiverMemberExInfoResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
					result = null;
				}
				return result;
			}

			protected void onPostExecute(MemberExInfoResult result) {
				super.onPostExecute(result);
				// 去掉dialog
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					Log.i(TAG_MEMBER_EX, "memberexinfo result code:" + result.retCode);
					if ("01".equals(result.retCode)) { // 成功
						Log.i(TAG_MEMBER_EX, "memberexinfo search succrss");
						try {
							// An empty level is ignored, so memberExInfo keeps its previous value
							// and no broadcast is sent.
							if (result.CustomerLevel != null
									&& !"".equalsIgnoreCase(result.CustomerLevel)) {
								memberExInfo = result.CustomerLevel;
								Intent intent = new Intent();
								// Gold ("金卡") and silver ("银卡") each send their own action; any
								// other level is stored but sends nothing.
								if ("金卡".equals(memberExInfo)) {
									intent.setAction("com.prinoro.recharge.ui.individual.goldcard.action.broadcast");// 设置广播接收者
									sendBroadcast(intent);
								} else if ("银卡".equals(memberExInfo)) {
									intent.setAction("com.prinoro.recharge.ui.individual.silvercard.action.broadcast");// 设置广播接收者
									sendBroadcast(intent);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(mContext, result.retMsg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "请检查网络是否连接或网络状况不好",
							Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}
}
