/*
 * Shows a fuel-card spending query screen that needs a login before it can list the user's cards.
 * onResume uses Message.isLogin to choose between the login panel and the logged-in view. A
 * successful login starts memberExInfoSearch and consumerSearch. consumerSearch fills the card
 * spinner through loadingData, the spinner's listener copies the chosen number into the static
 * cardNo, and the query button passes cardNo and the begin and end dates to ConsumerProcess. Each
 * of the three web calls is an AsyncTask that shows a progress dialog, builds a signed SOAP
 * request off the main thread and handles the parsed result back on it.
 */
package com.prinoro.recharge.ui.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.widget.Spinner;
import android.widget.Toast;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.consumer.ConsumerProcess;
import com.prinoro.recharge.logic.individual.MemberExInfoResult;
import com.prinoro.recharge.logic.login.LoginResult;
import com.prinoro.recharge.logic.login.OilCard;
import com.prinoro.recharge.logic.login.OilCardResult;
import com.prinoro.recharge.logic.login.User;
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
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 消费查询
 */
public class ConsumerSearchActivity extends BaseActivity implements
		OnClickListener {

	private Button bt_inquire, btright;
	private Spinner card_info;
	private EditText et_consumer_begin_date, et_consumer_end_date, et_uesrname,
			et_password;
	private CheckBox cb_remind_password;
	private LinearLayout zy_net_warn, login_consumer;
	private Button bt_login_confirm;
	private User user;

	/**
	 * Static, so the selected card number outlives this instance and can be read by other classes;
	 * the query button proceeds only when it is non-null and non-empty.
	 */
	public static String cardNo = null;// 卡号
	/**
	 * Holds card numbers in spinner order; loadingData rebuilds it, and SpinnerSelectedListener
	 * indexes it by spinner position, so it must stay in step with the adapter.
	 */
	public static List<String> cardlist = null;// 油卡信息
	public static List<OilCard> oilCards;

	/**
	 * Today's date as three ints from TimeUtils.getDate; it prefills the end field and becomes the
	 * default end_date.
	 */
	private int[] date; // 系统当前日期
	/**
	 * Three ints from TimeUtils.getLastMonthBeginDate, passed to decideDate in the same order as
	 * date; they are the prefill and the default for begin_date.
	 */
	private int[] t_date; // 上一个月的开始日期
	private static String memberExInfo;// 会员用户信息

	/**
	 * Stays null until the user confirms a date in the dialog or the query button fills it from
	 * t_date.
	 */
	private String begin_date; // 开始时间
	private String end_date; // 结束时间
	// 对话框中转动滚轮选出的日期，按确定后才生效
	private String picked_date;
	private ArrayAdapter<String> adapter;
	private ConsumerProcess consumerProcess;

	private SharedPreferences sp;

	/**
	 * Endpoint settings for the login call; the two groups below point at the same service for
	 * their own SOAP methods.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://203.0.113.10:65502/MobileRechargeService.svc";
	final String SOAP_ACTION = "http://tempuri.org/IMobileRechargeService/UserLogin";
	private static final String METHOD_NAME = "UserLogin";
	private static final String TAG = "SendLoginRequest";
	/**
	 * Activity context kept for the dialogs, toasts and spinner adapter created inside inner
	 * classes.
	 */
	private Context mContext = this;

	final private static String NAMESPACE_OIL_CARD = "http://tempuri.org/";
	final private static String URL_OIL_CARD = "http://203.0.113.10:65502/MobileRechargeService.svc";
	final String SOAP_ACTION_OIL_CARD = "http://tempuri.org/IMobileRechargeService/GetFuleCardByUserId";
	final private static String METHOD_NAME_OIL_CARD = "GetFuleCardByUserId";
	private final static String TAG_OIL_CARD = "SendOilCardRequest";

	final private static String NAMESPACE_MEMBER_EX = "http://tempuri.org/";
	final private static String URL_MEMBER_EX = "http://203.0.113.10:65502/MobileRechargeService.svc";
	final String SOAP_ACTION_MEMBER_EX = "http://tempuri.org/IMobileRechargeService/GetCustomerExInfo";
	final private static String METHOD_NAME_MEMBER_EX = "GetCustomerExInfo";
	private final static String TAG_MEMBER_EX = "MemberExInfoRequest";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cosearch);
		initView();
	}

	private void initView() {
		login_consumer = (LinearLayout) this
				.findViewById(R.id.login_recharge_public);
		Button btButton = (Button) findViewById(R.id.bt_consumer_search_left);
		btButton.setVisibility(View.VISIBLE);
		btButton.setOnClickListener(this);
		btright = (Button) findViewById(R.id.bt_consumer_search_right);
		btright.setOnClickListener(this);

		et_uesrname = (EditText) this.findViewById(R.id.et_username_login);
		et_password = (EditText) this.findViewById(R.id.et_password_login);
		bt_login_confirm = (Button) this
				.findViewById(R.id.bt_login_confirm_public);
		bt_login_confirm.setOnClickListener(this);
		cb_remind_password = (CheckBox) this
				.findViewById(R.id.cb_remind_password);
		// Keeps the remembered login fields under the keys Name, Password and isMemory; remember
		// writes them and setNP reads them back.
		sp = this.getSharedPreferences("saveNP", MODE_PRIVATE);

		zy_net_warn = (LinearLayout) this.findViewById(R.id.ll_net_warn);
		et_consumer_begin_date = (EditText) findViewById(R.id.et_consumer_begin_date);
		// The begin field shows the value from getLastMonthBeginDate, but begin_date itself stays
		// null until a date is confirmed or a query runs.
		t_date = TimeUtils.getLastMonthBeginDate();
		et_consumer_begin_date.setText(TimeUtils.decideDate(t_date[0],
				t_date[1], t_date[2]));
		et_consumer_begin_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePicker dp_begindate;
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.layout_dialog_date, null);
				dp_begindate = (DatePicker) view.findViewById(R.id.dp_date);
				dp_begindate.setOnChangeListener(dpChangeListener);
				// The scratch value starts as the current begin_date, so confirming without
				// turning the wheel writes that value back. Cancelling leaves begin_date
				// untouched, because only the positive button copies picked_date.
				picked_date = begin_date;
				new AlertDialog.Builder(mContext).setTitle("请选择开始日期")
						.setView(view)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								begin_date = picked_date;
								et_consumer_begin_date.setText(begin_date);
							}
						}).setNegativeButton("取消", null).show();
			}
		});

		et_consumer_end_date = (EditText) findViewById(R.id.et_consumer_end_date);
		date = TimeUtils.getDate();
		et_consumer_end_date.setText(TimeUtils.decideDate(date[0], date[1],
				date[2]));
		et_consumer_end_date.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DatePicker dp_enddate;
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.layout_dialog_date, null);
				dp_enddate = (DatePicker) view.findViewById(R.id.dp_date);
				dp_enddate.setOnChangeListener(dpEndChangeListener);
				// Works like the begin field, with dpEndChangeListener feeding picked_date; both
				// dialogs share that field and each resets it when it opens.
				picked_date = end_date;
				new AlertDialog.Builder(mContext).setTitle("请选择结束日期")
						.setView(view)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								end_date = picked_date;
								et_consumer_end_date.setText(end_date);
							}
						}).setNegativeButton("取消", null).show();
			}
		});

		bt_inquire = (Button) findViewById(R.id.bt_card_search);
		bt_inquire.setOnClickListener(this);

		card_info = (Spinner) findViewById(R.id.sp_consumer_card_info);
		// Selections set cardNo; the spinner has no adapter until loadingData runs after a card
		// lookup.
		card_info.setOnItemSelectedListener(new SpinnerSelectedListener());

	}

	/**
	 * 获取开始时间年月日
	 */
	DatePicker.OnChangeListener dpChangeListener = new DatePicker.OnChangeListener() {

		@Override
		public void onChange(int year, int month, int day, int day_of_week) {
			// Runs on every wheel change and only records the formatted date; the dialog's
			// positive button decides whether it is kept.
			picked_date = TimeUtils.decideDate(year, month, day);
		}
	};

	/**
	 * 获取结束时间年月日
	 */
	DatePicker.OnChangeListener dpEndChangeListener = new DatePicker.OnChangeListener() {

		@Override
		public void onChange(int year, int month, int day, int day_of_week) {
			picked_date = TimeUtils.decideDate(year, month, day);
		}
	};

	/**
	 * Spinner选择事件响应
	 */
	class SpinnerSelectedListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes cardlist, which loadingData passed to the adapter as its backing
			// list, so both hold the same order.
			cardNo = cardlist.get(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Fills the login fields according to the stored isMemory flag: Yes loads the saved values
	 * (empty when a key is missing), No clears both fields, and any other value leaves them
	 * unchanged.
	 */
	public void setNP(String isMemory) {
		if ("Yes".equals(isMemory)) {
			et_uesrname.setText(sp.getString("Name", ""));// 默认内容为空字符串
			et_password.setText(sp.getString("Password", ""));
		} else if ("No".equals(isMemory)) {
			et_uesrname.setText("");
			et_password.setText("");
		}
	}

	/**
	 * Saves the remember-password choice with a synchronous commit. Checked stores the trimmed
	 * name and password and sets isMemory to Yes; unchecked sets No and removes only Password,
	 * keeping Name. The null checks reopen the same saveNP preferences if sp was never assigned.
	 */
	public void remember(boolean ischecked) {

		if (ischecked) { // 记住密码
			if (sp == null) {
				sp = this.getSharedPreferences("saveNP", MODE_PRIVATE);
			}
			Editor editor = sp.edit();
			editor.putString("Name", et_uesrname.getText().toString().trim());
			editor.putString("Password", et_password.getText().toString()
					.trim());
			editor.putString("isMemory", "Yes");
			editor.commit();

		} else if (!ischecked) { // 取消记住密码
			if (sp == null) {
				sp = this.getSharedPreferences("saveNP", MODE_PRIVATE);
			}
			Editor editor = sp.edit();
			editor.putString("isMemory", "No");
			editor.remove("Password");
			editor.commit();
		}
	}

	/**
	 * Rebuilds cardlist from the cards' numbers and attaches a new adapter, which lets the spinner
	 * fire a selection that sets cardNo. An empty list gives an empty spinner and leaves cardNo as
	 * it was.
	 */
	public void loadingData(List<OilCard> oilCardList) {
		cardlist = new ArrayList<String>();
		for (int i = 0; i < oilCardList.size(); i++) {
			cardlist.add(oilCardList.get(i).cardNumber);
		}
		adapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, cardlist);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		card_info.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the superclass, so none of Activity's
		// default key handling runs here.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The network warning banner is updated on every resume.
		if (factory.createInitEngine().NetIsAvailable(mContext)) {
			zy_net_warn.setVisibility(View.GONE);
		} else {
			zy_net_warn.setVisibility(View.VISIBLE);
		}
		// When logged in, the card list for the stored User.userId is reloaded on every resume.
		// Otherwise the login panel is shown and refilled from preferences, with the flag
		// defaulting to No, so the fields start empty on first use.
		if (Message.isLogin) {
			consumerSearch(User.userId);
			login_consumer.setVisibility(View.GONE);
			btright.setVisibility(View.VISIBLE);
		} else {
			login_consumer.setVisibility(View.VISIBLE);
			setNP(sp.getString("isMemory", "No"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_consumer_search_left:
			MainActivity.tabHost.setCurrentTab(0);
			break;
		case R.id.bt_consumer_search_right:
			// Logging out clears the shared login flag, broadcasts the normal-card action, then
			// calls onResume directly so the login panel reappears with any saved credentials.
			Message.isLogin = false;
			btright.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.setAction("com.prinoro.recharge.ui.individual.normalcard.action.broadcast");
			sendBroadcast(intent);
			onResume();
			break;
		case R.id.bt_card_search:
			// Missing dates are filled at query time from the values shown at startup, so a query
			// with no dates picked uses those prefilled values.
			if (begin_date == null) {
				begin_date = TimeUtils.decideDate(t_date[0], t_date[1],
						t_date[2]);
			}
			if (end_date == null) {
				end_date = TimeUtils.decideDate(date[0], date[1], date[2]);
			}

			// cardNo is set only by a spinner selection, so until a card list has loaded this
			// branch shows the no-data toast.
			if (!"".equals(cardNo) && cardNo != null) {
				consumerProcess = new ConsumerProcess(this);
				consumerProcess.clickConsumerSearchButton(cardNo,
						begin_date.trim(), end_date.trim());
			}else{
				Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_login_confirm_public:
			if ("".equals(et_uesrname.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入帐户名", Toast.LENGTH_SHORT).show();
			} else if ("".equals(et_password.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				// Preferences are written before the network call, so the remembered values are
				// saved even if login then fails.
				remember(cb_remind_password.isChecked());
				try {
					// The request carries the upper-cased MD5 string of the trimmed password
					// rather than the typed text. If hashing throws, the exception is only logged
					// and no request is sent.
					login(et_uesrname.getText().toString().trim(),
							MD5.md5(et_password.getText().toString().trim())
									.toUpperCase());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 登录服务
	 * 
	 * @param username
	 * @param ismd5Password
	 */
	public void login(final String username, final String ismd5Password) {
		// Runs the UserLogin call. onPreExecute shows a progress dialog on the main thread,
		// doInBackground does the SOAP exchange, and onPostExecute dismisses the dialog and
		// applies the result. A null result means the exchange or parsing threw.
		@SuppressWarnings("rawtypes")
		AsyncTask task = new AsyncTask<Void, Void, LoginResult>() {
			private Dialog dialog;
			private volatile boolean running = true;

			@Override
			protected void onPostExecute(LoginResult result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					Log.i(TAG, "login result code:" + result.retCode);
					// Only retCode 07 counts as success here; any other code shows the server's
					// retMsg. userId and customerName go into static User fields, which onResume
					// and the later calls read, while the other fields stay on this instance's
					// user.
					if ("07".equals(result.retCode)) {
						Log.i(TAG, "login succrss");
						Message.isLogin = true;
						user = new User();
						user.flowNo = result.flowNo;
						User.userId = result.userId;
						user.username = result.username;
						User.customerName = result.customerName;
						user.memberSign = result.memberSign;
						Toast.makeText(mContext, "登陆成功", Toast.LENGTH_SHORT)
								.show();
						// Both follow-up tasks start at once and each shows its own progress
						// dialog, so either may finish first.
						memberExInfoSearch(User.userId);
						consumerSearch(User.userId);
						login_consumer.setVisibility(View.GONE);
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

			@Override
			protected void onCancelled() {
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(ConsumerSearchActivity.this);
				dialog.show();
			}

			protected LoginResult doInBackground(Void... params) {
				try {
					Log.i(TAG, "begin transaction with webservice");
					// flowNo is the current local time to the second as 14 digits, so two requests
					// in the same second share the same value.
					SimpleDateFormat sdf1 = new SimpleDateFormat(
							"yyyyMMddHHmmss");// 24精小时制
					String flowNo = sdf1.format(new Date());

					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					// The signature is the upper-cased MD5 of FlowNo, UserName and Password joined
					// as key=value pairs with ampersands in that order. Password here is already
					// the hashed value, and changing the order or key names changes the digest.
					request.addProperty(
							"requestXML",
							XMLUtils.generateLoginXML(
									flowNo,
									username,
									ismd5Password,
									MD5.md5(
											"FlowNo=" + flowNo + "&UserName="
													+ username + "&Password="
													+ ismd5Password)
											.toUpperCase()));
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapSerializationEnvelope.VER11);
					// dotNet switches ksoap2 to the .NET-style encoding of the request elements.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE transport = new HttpTransportSE(URL);
					transport.call(SOAP_ACTION, envelope);

					// The response must be a single primitive holding XML text; any other type
					// throws ClassCastException, which the catch turns into a null result.
					SoapPrimitive simple = (SoapPrimitive) envelope
							.getResponse();
					String resultData = simple.toString();
					Log.i(TAG, "end transaction with webservice");
					return XMLUtils.receiverLoginResult(resultData);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		};

		task.execute(new Void[0]);
	}

	/**
	 * 消费查询服务
	 * 
	 * @param userId
	 */
	public void consumerSearch(final String userId) {
		// Fetches the user's fuel cards with the same dialog and SOAP steps as login, but signs
		// only FlowNo and UserID.
		@SuppressWarnings("rawtypes")
		AsyncTask task = new AsyncTask<Void, Void, OilCardResult>() {
			private Dialog dialog;
			private volatile boolean running = true;

			@Override
			protected void onPostExecute(OilCardResult result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}

				if (result != null) {
					Log.i(TAG_OIL_CARD, "oilcard result code:" + result.retCode);
					// Success here is retCode 01. A missing or empty cardNumbers string leaves the
					// spinner as it was, and a parsing failure is only logged.
					if ("01".equals(result.retCode)) {
						Log.i(TAG_OIL_CARD, "oilcard succrss");
						try {
							if (result.cardNumbers != null
									&& !"".equalsIgnoreCase(result.cardNumbers)) {
								oilCards = XMLUtils
										.parseOilCardStringtoObject(result.cardNumbers);
								loadingData(oilCards);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(mContext, result.retMsg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "请检查网络是否连接或者是否已下挂加油卡", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			protected void onCancelled() {
				Log.i(TAG_OIL_CARD, "task be cancel");
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(ConsumerSearchActivity.this);
				dialog.show();
			}

			protected OilCardResult doInBackground(Void... params) {
				try {
					Log.i(TAG_OIL_CARD, "begin transaction with webservice");
					SimpleDateFormat sdf1 = new SimpleDateFormat(
							"yyyyMMddHHmmss");// 24精小时制
					String flowNo = sdf1.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE_OIL_CARD, METHOD_NAME_OIL_CARD);
					request.addProperty(
							"requestXML",
							XMLUtils.generateOilCardXML(
									flowNo,
									userId,
									MD5.md5(
											"FlowNo=" + flowNo + "&UserID="
													+ userId).toUpperCase()));
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapSerializationEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE transport = new HttpTransportSE(URL_OIL_CARD);
					transport.call(SOAP_ACTION_OIL_CARD, envelope);

					SoapPrimitive simple = (SoapPrimitive) envelope
							.getResponse();
					String resultData = simple.toString();
					Log.i(TAG_OIL_CARD, "end transaction with webservice");
					return XMLUtils.receiverOilCardResult(resultData);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		};

		task.execute(new Void[0]);

	}

	/**
	 * 查询用户类型服务
	 * 
	 * @param userId
	 */
	public void memberExInfoSearch(final String userId) {
		// Fetches the member level. On success it broadcasts an individual-card action chosen by
		// CustomerLevel, so other screens can react without a reference to this activity.
		@SuppressWarnings("rawtypes")
		AsyncTask task = new AsyncTask<Void, Void, MemberExInfoResult>() {
			private Dialog dialog;
			private volatile boolean running = true;

			@Override
			protected void onPostExecute(MemberExInfoResult result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}

				if (result != null) {
					Log.i(TAG_MEMBER_EX, "memberexinfo result code:" + result.retCode);
					if ("01".equals(result.retCode)) {
						Log.i(TAG_MEMBER_EX, "memberexinfo search succrss");
						try {
							if (result.CustomerLevel != null
									&& !"".equalsIgnoreCase(result.CustomerLevel)) {
								memberExInfo = result.CustomerLevel;
								Intent intent = new Intent();
								// Only two level strings trigger a broadcast, the gold-card and
								// silver-card actions; any other non-empty level is stored in
								// memberExInfo and nothing is broadcast.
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
						Toast.makeText(mContext, result.retMsg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "请检查网络是否连接或网络状况不好",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled() {
				Log.i(TAG_MEMBER_EX, "task be cancel");
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(ConsumerSearchActivity.this);
				dialog.show();
			}

			protected MemberExInfoResult doInBackground(Void... params) {
				try {
					Log.i(TAG_MEMBER_EX, "begin transaction with webservice");
					SimpleDateFormat sdf1 = new SimpleDateFormat(
							"yyyyMMddHHmmss");// 24精小时制
					String flowNo = sdf1.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE_MEMBER_EX,
							METHOD_NAME_MEMBER_EX);
					request.addProperty(
							"requestXML",
							XMLUtils.generateMemberExInfoXML(
									flowNo,
									userId,
									MD5.md5(
											"FlowNo=" + flowNo + "&UserID="
													+ userId).toUpperCase()));
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapSerializationEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE transport = new HttpTransportSE(URL_MEMBER_EX);
					transport.call(SOAP_ACTION_MEMBER_EX, envelope);

					SoapPrimitive simple = (SoapPrimitive) envelope
							.getResponse();
					String resultData = simple.toString();
					Log.i(TAG_MEMBER_EX, "end transaction with webservice");
					return XMLUtils.receiverMemberExInfoResult(resultData);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		task.execute(new Void[0]);
	}
}
