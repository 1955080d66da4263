/*
 * Shows the recharge-record search screen: a login panel while Message.isLogin is false, and
 * otherwise a card spinner, two date fields and a charge-type radio group that feed
 * SearchProcess.clickSearchButton. Login, card lookup and member-level lookup each run as an
 * AsyncTask. Each task signs a timestamp flow number with MD5, sends a SOAP 1.1 request through
 * ksoap2 on a background thread, and handles the XMLUtils-parsed reply back on the UI thread. A
 * successful login sets Message.isLogin and User.userId and then starts the member-level and card
 * lookups. The card lookup fills the static oilCards and cardlist, and the spinner listener copies
 * the chosen entry into the static cardNo that the search uses. onResume re-runs the card lookup
 * on every return while logged in, and logout clears the flag and calls onResume so the login
 * panel appears again.
 */
package com.prinoro.recharge.ui.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.Toast;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.individual.MemberExInfoResult;
import com.prinoro.recharge.logic.login.LoginResult;
import com.prinoro.recharge.logic.login.OilCard;
import com.prinoro.recharge.logic.login.OilCardResult;
import com.prinoro.recharge.logic.login.User;
import com.prinoro.recharge.logic.search.SearchProcess;
import com.prinoro.recharge.logic.utils.AlertUtils;
import com.prinoro.recharge.logic.utils.MD5;
import com.prinoro.recharge.logic.utils.Message;
import com.prinoro.recharge.logic.utils.TimeUtils;
import com.prinoro.recharge.logic.utils.XMLUtils;
import com.prinoro.recharge.ui.BaseActivity;
import com.prinoro.recharge.ui.main.MainActivity;
import com.prinoro.recharge.ui.view.DatePicker;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ChargeSearchActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {

	/**
	 * Last card list parsed from the card lookup; it is static, so it outlives this activity
	 * instance and is visible to other classes.
	 */
	public static List<OilCard> oilCards;
	private SearchProcess searchProcess;
	private Button bt_search;
	private Button btright;// 注销
	/**
	 * Used as the Context inside anonymous classes, where plain this would refer to the inner
	 * object.
	 */
	private ChargeSearchActivity mContext = this;
	private EditText et_search_begin_date;// 起始日期
	/**
	 * Stays null until a begin-date dialog is confirmed; the search click then falls back to the
	 * default built from t_date.
	 */
	private String begin_date;
	private EditText et_search_end_date;// 结束日期
	private String end_date;
	// 对话框中转动滚轮选出的日期，按确定后才生效
	private String picked_date;
	private RadioButton rb_outles_charge;
	private RadioButton rb_self_charge;
	/**
	 * onCheckedChanged switches this to "02" for the outlet button, and the value is passed
	 * unchanged to clickSearchButton.
	 */
	private String chargeType = "01";// 默认为自充值
	/**
	 * Holds year, month and day at indices 0, 1 and 2, in the order decideDate takes them.
	 */
	private int[] date;// 结束日期
	private int[] t_date;// 起始日期

	private Spinner card_info;

	/**
	 * Only the spinner listener writes this, so it stays null until a card has been selected and
	 * keeps its old value when a new list arrives.
	 */
	public static String cardNo = null;
	/**
	 * Built in the same order as the spinner adapter, so a spinner position indexes it directly.
	 */
	public static List<String> cardlist = null;

	private Button bt_search_login; // 登录按钮
	private LinearLayout login_search;

	private CheckBox cb_remind_password; // 记住密码
	private SharedPreferences sp; // 保存用户名密码
	private EditText et_search_username; // 用户名输入框
	private EditText et_search_password;// 密码输入框
	/**
	 * Last non-empty CustomerLevel returned by the member-level lookup.
	 */
	private static String memberExInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_search);
		// initView must run before onResume, which reads login_search, sp and btright.
		initView();
	}

	private void initView() {
		// Panel holding the login fields; onResume shows it when logged out and hides it when
		// logged in.
		login_search = (LinearLayout) findViewById(R.id.login_recharge_public);

		Button btButton = (Button) findViewById(R.id.bt_recharge_search_left);
		btButton.setVisibility(View.VISIBLE);
		btButton.setOnClickListener(this);

		btright = (Button) findViewById(R.id.bt_recharge_search_right);
		btright.setOnClickListener(this);

		// 记住用户名和密码
		et_search_username = (EditText) findViewById(R.id.et_username_login);
		et_search_password = (EditText) findViewById(R.id.et_password_login);
		bt_search_login = (Button) findViewById(R.id.bt_login_confirm_public);
		bt_search_login.setOnClickListener(this);
		cb_remind_password = (CheckBox) findViewById(R.id.cb_remind_password);
		// Prefs file "saveNP" holds the keys Name, Password and isMemory, which remember writes
		// and setNP and onResume read.
		sp = this.getSharedPreferences("saveNP", MODE_PRIVATE);

		// 起始日期
		et_search_begin_date = (EditText) findViewById(R.id.et_search_begin_date);
		// The field shows this default, but begin_date itself stays null until a dialog is
		// confirmed.
		t_date = TimeUtils.getLastMonthBeginDate();
		et_search_begin_date.setText(TimeUtils.decideDate(t_date[0], t_date[1], t_date[2]));
		et_search_begin_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click inflates a fresh dialog, and scrolling its wheel writes picked_date
				// through dpChangeListener.
				View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_date, null);
				DatePicker dp_begindate = (DatePicker) view.findViewById(R.id.dp_date);
				dp_begindate.setOnChangeListener(dpChangeListener);
				// Seeding picked_date means that pressing OK without touching the wheel writes
				// back the current begin_date unchanged.
				picked_date = begin_date;
				new AlertDialog.Builder(mContext).setTitle("请选择开始日期").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						// Only the positive button commits the pick; the negative button has no
						// listener, so a cancelled pick is dropped.
						begin_date = picked_date;
						et_search_begin_date.setText(begin_date);
					}
				}).setNegativeButton("取消", null).show();
			}
		});

		// 结束日期
		et_search_end_date = (EditText) findViewById(R.id.et_search_end_date);
		date = TimeUtils.getDate();
		et_search_end_date.setText(TimeUtils.decideDate(date[0], date[1], date[2]));
		et_search_end_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_date, null);
				DatePicker dp_enddate = (DatePicker) view.findViewById(R.id.dp_date);
				dp_enddate.setOnChangeListener(dpEndChangeListener);
				// Same seeding as for the begin date, so an untouched OK keeps end_date as it was.
				picked_date = end_date;
				new AlertDialog.Builder(mContext).setTitle("请选择结束日期").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						end_date = picked_date;
						et_search_end_date.setText(end_date);
					}
				}).setNegativeButton("取消", null).show();
			}
		});

		// 查询
		bt_search = (Button) findViewById(R.id.bt_search);
		bt_search.setOnClickListener(this);

		RadioGroup rg_charge_type_search = (RadioGroup) findViewById(R.id.rg_charge_type_search);

		rb_self_charge = (RadioButton) findViewById(R.id.rb_self_charge);
		rb_outles_charge = (RadioButton) findViewById(R.id.rb_outles_charge);

		// The activity handles this group itself in onCheckedChanged.
		rg_charge_type_search.setOnCheckedChangeListener(this);

		// Spinner
		card_info = (Spinner) findViewById(R.id.sp_search_card_info);
		// Each selection copies the chosen card number into the static cardNo.
		card_info.setOnItemSelectedListener(new SpinnerSelectedListener());

	}

	// 设置默认登录，是否记住密码
	public void setNP(String isMemory) {
		// Accepts the "Yes" and "No" flags that remember writes; any other value leaves both
		// fields as they are.
		if ("Yes".equals(isMemory)) {
			et_search_username.setText(sp.getString("Name", ""));
			et_search_password.setText(sp.getString("Password", ""));
		} else if ("No".equals(isMemory)) {
			et_search_username.setText("");
			et_search_password.setText("");
		}
	}

	// 记住用户名、密码、
	public void remember(boolean ischecked) {
		// When checked, the trimmed username and password and the flag "Yes" are stored; commit
		// writes them synchronously before returning.
		if (ischecked) {
			// Reloads the same "saveNP" prefs if sp was never set.
			if (sp == null)
				sp = this.getSharedPreferences("saveNP", MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("Name", et_search_username.getText().toString().trim());
			editor.putString("Password", et_search_password.getText().toString().trim());
			editor.putString("isMemory", "Yes");
			editor.commit();
		} else if (!ischecked) {
			// 记住密码保存是否记住密码的标志
			if (sp == null) {
				sp = this.getSharedPreferences("saveNP", MODE_PRIVATE);
			}
			Editor editor = sp.edit();
			// Marks the credentials as not remembered and drops Password but keeps Name; setNP
			// clears both fields anyway when it reads "No".
			editor.putString("isMemory", "No");
			editor.remove("Password");
			editor.commit();
		}
	}

	// 装载油卡数据
	public void loadingData(List<OilCard> oilCardList) {
		// Replaces cardlist with a new list and builds a new adapter on every call; an empty input
		// gives an empty spinner and leaves cardNo unchanged.
		cardlist = new ArrayList<String>();
		for (int i = 0; i < oilCardList.size(); i++) {
			cardlist.add(oilCardList.get(i).cardNumber);
		}
		adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, cardlist);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		card_info.setAdapter(adapter);
	}

	private ArrayAdapter<String> adapter;

	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so a logged-in user gets a new card lookup, with
		// its progress dialog, each time.
		if (!Message.isLogin) {
			/** 填入默认登录,是否记住密码的用户信息并显示密码框 */
			login_search.setVisibility(View.VISIBLE);
			// With no saved flag the default "No" clears both login fields.
			setNP(sp.getString("isMemory", "No"));
		} else {
			// 查询卡片信息
			consumerSearch(User.userId);
			login_search.setVisibility(View.GONE);
			btright.setVisibility(View.VISIBLE);
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is a view id, so it is compared with the buttons' ids; any other id leaves
		// chargeType as it was.
		if (checkedId == rb_self_charge.getId()) {
			chargeType = "01";
		} else if (checkedId == rb_outles_charge.getId()) {
			chargeType = "02";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_recharge_search_left:
			MainActivity.tabHost.setCurrentTab(0);
			break;
		case R.id.bt_recharge_search_right: // 注销
			// Logout clears the shared login flag, sends the normalcard broadcast, and calls
			// onResume directly, which now takes the logged-out branch and only shows the login
			// panel.
			Message.isLogin = false;
			btright.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.setAction("com.prinoro.recharge.ui.individual.normalcard.action.broadcast");
			sendBroadcast(intent);
			// 显示登录界面
			onResume();
			break;
		case R.id.bt_search:// 查询按钮的点击事件
			// A null date means no dialog was confirmed, so the default arrays from initView are
			// used; if neither dialog is opened, the search runs from the last-month begin date to
			// the getDate end date.
			if (begin_date == null) {
				begin_date = TimeUtils.decideDate(t_date[0], t_date[1], t_date[2]);
			}
			if (end_date == null) {
				end_date = TimeUtils.decideDate(date[0], date[1], date[2]);
			}
			// A new SearchProcess is built for each click, with this activity passed in.
			searchProcess = new SearchProcess(ChargeSearchActivity.this);
			searchProcess.clickSearchButton(cardNo, chargeType, begin_date.trim(), end_date.trim());
			break;
		case R.id.bt_login_confirm_public:
			// 用户名不能为空
			if ("".equals(et_search_username.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入用户名", Toast.LENGTH_SHORT).show();
				break;
			}
			// 密码不能为空
			if ("".equals(et_search_password.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs before the request, so the saved preferences follow the checkbox even when the
			// login later fails.
			remember(cb_remind_password.isChecked()); // 记住密码

			// md5
			try {
				// Sends the uppercase MD5 hex of the trimmed password; if hashing throws, the
				// exception is printed and no login request is made.
				login(et_search_username.getText().toString().trim(), MD5.md5(et_search_password.getText().toString().trim()).toUpperCase());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	/** 拦截Android系统中的按键事件 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so Activity's own onKeyDown handling is
		// skipped and every key is reported as not consumed.
		return false;
	}

	private static final String TAG = "SendLoginRequest";
	private static final String NAMESPACE = "http://tempuri.org/";
	// 访问WEB SERVICE，需要URL和方法名
	private static final String URL = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String METHOD_NAME = "UserLogin";
	/**
	 * ksoap2 sends this string as the SOAPAction header of the SOAP 1.1 call; it is the namespace,
	 * then the service interface, then the method name.
	 */
	final String SOAP_ACTION = "http://tempuri.org/IMobileRechargeService/UserLogin";

	/**
	 * Must be called on the UI thread, because execute runs onPreExecute and onPostExecute there
	 * and does the network work on a background thread.
	 */
	public void login(final String username, final String password) {
		new AsyncTask<Void, Void, LoginResult>() {
			private volatile boolean running = true;
			private Dialog dialog;

			@Override
			protected void onCancelled() {
				running = false;
			}

			protected void onPostExecute(LoginResult result) {
				super.onPostExecute(result);
				// The progress dialog is dismissed first, whatever the outcome.
				if (dialog != null)
					dialog.dismiss();

				if (result != null) {
					Log.i(TAG, "login result code:" + result.retCode);
					// Only retCode "07" counts as success here; any other code shows the server's
					// retMsg.
					if ("07".equals(result.retCode)) {
						Log.i(TAG, "login succrss");
						Message.isLogin = true;
						// userId and customerName are static on User, while flowNo, username and
						// memberSign go into this activity's user field.
						user = new User();
						user.flowNo = result.flowNo;
						User.userId = result.userId;
						user.username = result.username;
						User.customerName = result.customerName;
						user.memberSign = result.memberSign;

						Toast.makeText(mContext, "登陆成功", Toast.LENGTH_SHORT).show();

						// 查询会员信息
						memberExInfoSearch(User.userId);
						// 查询卡片信息
						consumerSearch(User.userId);
						login_search.setVisibility(View.GONE);
						btright.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(mContext, result.retMsg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "网络或系统错误", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The dialog is shown on the UI thread before the background request starts.
				dialog = AlertUtils.showProgressBar(ChargeSearchActivity.this);
				dialog.show();
			}

			@Override
			protected LoginResult doInBackground(Void... params) {
				String resultData = null;
				LoginResult result = null;
				try {
					Log.i(TAG, "begin transaction with webservice");
					// Flow number is a 14-digit timestamp running from year to second, and it is
					// also part of the signed string.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String flowNo = sdf.format(new java.util.Date());
					// 设置轻量级的SOAP
					SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
					// The signature is the uppercase MD5 of
					// "FlowNo=<flowNo>&UserName=<username>&Password=<password>", where password is
					// already the uppercase MD5 hash from onClick.
					rpc.addProperty("requestXML", XMLUtils.generateLoginXML(flowNo, username, password,
					MD5.md5("FlowNo=" + flowNo + "&UserName=" + username + "&Password=" + password).toUpperCase()));
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					// Switches ksoap2 to its .NET serialization style for this envelope.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					HttpTransportSE transport = new HttpTransportSE(URL);
					transport.call(SOAP_ACTION, envelope);
					// The reply must be a single primitive holding the response XML; any other
					// shape throws a ClassCastException, which is caught below.
					SoapPrimitive object = (SoapPrimitive) envelope.getResponse();
					resultData = object.toString();
					Log.i(TAG, "end transaction with webservice");
					result = XMLUtils.receiverLoginResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		}.execute();
	}

	/**
	 * Replaced with a new instance on each successful login.
	 */
	private User user;

	private static final String TAG_OIL_CARD = "SendOilCardRequest";
	private static final String NAMESPACE_OIL_CARD = "http://tempuri.org/";
	// 访问WEB SERVICE，需要URL和方法名
	private static final String URL_OIL_CARD = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String METHOD_NAME_OIL_CARD = "GetFuleCardByUserId";
	final String SOAP_ACTION_OIL_CARD = "http://tempuri.org/IMobileRechargeService/GetFuleCardByUserId";

	public void consumerSearch(final String userId) {
		new AsyncTask<Void, Void, OilCardResult>() {
			private volatile boolean running = true;
			private Dialog dialog;

			@Override
			protected void onCancelled() {
				Log.i(TAG_OIL_CARD, "task be cancel");
				running = false;
			}

			protected void onPostExecute(OilCardResult result) {
				super.onPostExecute(result);
				if (dialog != null)
					dialog.dismiss();
				if (result != null) {
					Log.i(TAG_OIL_CARD, "oilcard result code:" + result.retCode);
					// This lookup treats "01" as success, unlike login, which uses "07".
					if ("01".equals(result.retCode)) {
						Log.i(TAG_OIL_CARD, "oilcard succrss");
						try {
							// 没有卡号数据时不装载
							if (!(result.cardNumbers == null) && !"".equalsIgnoreCase(result.cardNumbers)) {
								// The parsed list is stored in the static oilCards before it fills
								// the spinner; a parse exception is caught and leaves both
								// untouched.
								oilCards = XMLUtils.parseOilCardStringtoObject(result.cardNumbers);
								loadingData(oilCards);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(mContext, result.retMsg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "请检查网络是否连接或者是否已下挂加油卡", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(ChargeSearchActivity.this);
				dialog.show();
			}

			@Override
			protected OilCardResult doInBackground(Void... params) {
				String resultData = null;
				OilCardResult result = null;
				try {
					Log.i(TAG_OIL_CARD, "begin transaction with webservice");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String flowNo = sdf.format(new java.util.Date());
					SoapObject rpc = new SoapObject(NAMESPACE_OIL_CARD, METHOD_NAME_OIL_CARD);
					rpc.addProperty("requestXML",
					XMLUtils.generateOilCardXML(flowNo, userId, MD5.md5("FlowNo=" + flowNo + "&UserID=" + userId).toUpperCase()));

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					HttpTransportSE transport = new HttpTransportSE(URL);
					transport.call(SOAP_ACTION_OIL_CARD, envelope);
					SoapPrimitive object = (SoapPrimitive) envelope.getResponse();

					resultData = object.toString();
					Log.i(TAG_OIL_CARD, "end transaction with webservice");
					// The raw reply XML is parsed into an OilCardResult, whose cardNumbers string
					// onPostExecute parses again into OilCard objects.
					result = XMLUtils.receiverOilCardResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		}.execute();
	}

	// 油卡选择
	class SpinnerSelectedListener implements OnItemSelectedListener {

		/**
		 * The position indexes cardlist directly, since the adapter was built from that same list.
		 */
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			cardNo = cardlist.get(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Both date listeners write the same picked_date; which field it reaches depends on which
	 * dialog's OK button is pressed.
	 */
	DatePicker.OnChangeListener dpChangeListener = new DatePicker.OnChangeListener() {

		@Override
		public void onChange(int year, int month, int day, int day_of_week) {
			picked_date = TimeUtils.decideDate(year, month, day);
		}
	};

	// 结束时间选择
	DatePicker.OnChangeListener dpEndChangeListener = new DatePicker.OnChangeListener() {

		@Override
		public void onChange(int year, int month, int day, int day_of_week) {
			// Writes the wheel value on every change, so the last position before OK is the one
			// that gets committed.
			picked_date = TimeUtils.decideDate(year, month, day);
		}
	};

	private static final String TAG_MEMBER_EX = "MemberExInfoRequest";
	private static final String NAMESPACE_MEMBER_EX = "http://tempuri.org/";
	// 访问WEB SERVICE，需要URL和方法名
	private static final String URL_MEMBER_EX = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String METHOD_NAME_MEMBER_EX = "GetCustomerExInfo";
	final String SOAP_ACTION_MEMBER_EX = "http://tempuri.org/IMobileRechargeService/GetCustomerExInfo";

	public void memberExInfoSearch(final String userId) {
		new AsyncTask<Void, Void, MemberExInfoResult>() {
			private volatile boolean running = true;
			private Dialog dialog;

			@Override
			protected void onCancelled() {
				Log.i(TAG_MEMBER_EX, "task be cancel");
				running = false;
			}

			protected void onPostExecute(MemberExInfoResult result) {
				super.onPostExecute(result);
				if (dialog != null)
					dialog.dismiss();
				if (result != null) {
					Log.i(TAG_MEMBER_EX, "memberexinfo result code:" + result.retCode);
					// Success is "01" here as well; any other code shows retMsg.
					if ("01".equals(result.retCode)) {
						Log.i(TAG_MEMBER_EX, "memberexinfo search succrss");
						try {
							// 没有会员等级数据时不处理
							if (!(result.CustomerLevel == null) && !"".equalsIgnoreCase(result.CustomerLevel)) {
								memberExInfo = result.CustomerLevel;
								Intent intent = new Intent();// 按会员等级发送广播

								// A gold-card level sends the goldcard action and a silver-card
								// level sends the silvercard action; any other level is only
								// stored in memberExInfo.
								if ("金卡".equals(memberExInfo)) {
									intent.setAction("com.prinoro.recharge.ui.individual.goldcard.action.broadcast");
									sendBroadcast(intent);
								} else if ("银卡".equals(memberExInfo)) {
									intent.setAction("com.prinoro.recharge.ui.individual.silvercard.action.broadcast");
									sendBroadcast(intent);
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(mContext, result.retMsg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "请检查网络是否连接或网络状况不好", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(ChargeSearchActivity.this);
				dialog.show();
			}

			@Override
			protected MemberExInfoResult doInBackground(Void... params) {
				String resultData = null;
				MemberExInfoResult result = null;
				try {
					Log.i(TAG_MEMBER_EX, "begin transaction with webservice");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String flowNo = sdf.format(new java.util.Date());
					SoapObject rpc = new SoapObject(NAMESPACE_MEMBER_EX, METHOD_NAME_MEMBER_EX);
					rpc.addProperty("requestXML",
					XMLUtils.generateMemberExInfoXML(flowNo, userId, MD5.md5("FlowNo=" + flowNo + "&UserID=" + userId).toUpperCase()));

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(rpc);
					HttpTransportSE transport = new HttpTransportSE(URL);
					transport.call(SOAP_ACTION_MEMBER_EX, envelope);
					SoapPrimitive object = (SoapPrimitive) envelope.getResponse();

					resultData = object.toString();
					Log.i(TAG_MEMBER_EX, "end transaction with webservice");
					// A parse failure throws into the catch below, so onPostExecute receives null
					// and shows the network message.
					result = XMLUtils.receiverMemberExInfoResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		}.execute();
	}
}
