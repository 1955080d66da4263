/*
 * Shows an order-search screen that first asks the member to log in, then passes a date range and
 * the stored user id to MemberOrderSearchProcess. onCreate builds the views, and onResume switches
 * between the login panel and the search panel by reading the shared static flag Message.isLogin.
 * The login button runs a SOAP UserLogin call on a background task. A success code "07" fills the
 * static User fields and starts a second SOAP call, GetCustomerExInfo, whose customer level
 * decides which broadcast is sent. Remembered credentials live in the "saveNP" preferences, where
 * remember writes them and setNP reads them back.
 */
package com.prinoro.recharge.ui.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.individual.MemberExInfoResult;
import com.prinoro.recharge.logic.login.LoginResult;
import com.prinoro.recharge.logic.login.User;
import com.prinoro.recharge.logic.member.MemberOrderSearchProcess;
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
import java.util.Date;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MemberRechargeOrderSearchActivity extends BaseActivity implements
		View.OnClickListener {

	public static String cardNo = null;
	private Context mContext;
	private User user;
	private EditText et_member_uesrname;
	private EditText et_member_password;
	private EditText et_member_recharge_search;
	private Button bt_login_confirm;
	private Button bt_search;
	private Button btright;
	private LinearLayout ll_member_net_warn;
	private LinearLayout login_member;
	private EditText et_member_begin_date;
	private EditText et_member_end_date;
	private CheckBox cb_remind_password;
	private SharedPreferences sp;
	/**
	 * Today's year, month and day from TimeUtils.getDate; the search click reads it again when no
	 * end date was confirmed.
	 */
	private int[] date;
	/**
	 * Start-date parts from TimeUtils.getLastMonthBeginDate, used the same way as the start-date
	 * fallback.
	 */
	private int[] t_date;
	private MemberOrderSearchProcess memberProcess;
	private static final String TAG = "SendLoginRequest";
	private static final String TAG_MEMBER_EX = "MemberExInfoRequest";
	private static final String URL = "http://203.0.113.1:65502/MobileRechargeService.svc";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "UserLogin";
	private static final String URL_MEMBER_EX = "http://203.0.113.1:65502/MobileRechargeService.svc";
	private static final String NAMESPACE_MEMBER_EX = "http://tempuri.org/";
	private static final String METHOD_NAME_MEMBER_EX = "GetCustomerExInfo";
	private static String memberExInfo;
	private ArrayAdapter<String> adapter;
	/**
	 * Stays null until the user presses OK in the start-date dialog; the search click fills it
	 * from t_date if it is still null.
	 */
	private String begin_date;
	/**
	 * Same as begin_date, but the search click fills it from date.
	 */
	private String end_date;
	// 对话框中转动滚轮选出的日期，按确定后才生效
	private String picked_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_member_recharge_order);
		// Must run after setContentView, because every findViewById in initView needs the inflated
		// layout.
		initView();
	}

	public void initView() {

		login_member = (LinearLayout) this
				.findViewById(R.id.login_recharge_public);

		TextView title = (TextView) this.findViewById(R.id.tv_title_text);
		title.setText("订单查询");
		Button btleft = (Button) this.findViewById(R.id.bt_left);
		btleft.setVisibility(View.VISIBLE);
		btleft.setOnClickListener(this);

		btright = (Button) this.findViewById(R.id.bt_right);
		btright.setOnClickListener(this);

		et_member_uesrname = (EditText) this
				.findViewById(R.id.et_username_login);
		et_member_password = (EditText) this
				.findViewById(R.id.et_password_login);
		bt_login_confirm = (Button) this
				.findViewById(R.id.bt_login_confirm_public);
		bt_login_confirm.setOnClickListener(this);
		cb_remind_password = (CheckBox) this
				.findViewById(R.id.cb_remind_password);

		// Opened here so that onResume, which always runs after onCreate, can read isMemory
		// without a null check.
		sp = getSharedPreferences("saveNP", MODE_PRIVATE);

		ll_member_net_warn = (LinearLayout) this
				.findViewById(R.id.ll_member_net_warn);
		// 订单查询页面初始化
		et_member_recharge_search = (EditText) this
				.findViewById(R.id.et_member_recharge_search_username);
		et_member_recharge_search.setText("");
		et_member_begin_date = (EditText) this
				.findViewById(R.id.et_member_begin_date);
		// Index 0, 1 and 2 are passed to decideDate as year, month and day, both here and in the
		// search click.
		t_date = TimeUtils.getLastMonthBeginDate();
		et_member_begin_date.setText(TimeUtils.decideDate(t_date[0], t_date[1],
				t_date[2]));

		et_member_begin_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 创建日期选择布局
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.layout_dialog_date, null);

				DatePicker dp_begindate = (DatePicker) view
						.findViewById(R.id.dp_date);
				// 监听日期变化
				dp_begindate.setOnChangeListener(dpChangeListener);
				// Seeds the shared pick with the last confirmed value, so pressing OK without
				// moving the wheel keeps it. Before any confirm, that value is null, and the
				// search click later falls back to t_date.
				picked_date = begin_date;

				// 创建对话框，添加布局
				new AlertDialog.Builder(mContext).setTitle("请选择开始日期").setView(view)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								// Only OK commits the pick; Cancel leaves begin_date and the field
								// unchanged.
								begin_date = picked_date;
								et_member_begin_date.setText(begin_date);
							}
						}).setNegativeButton("取消", null).show();
			}
		});

		et_member_end_date = (EditText) this
				.findViewById(R.id.et_member_end_date);
		date = TimeUtils.getDate();
		et_member_end_date.setText(TimeUtils
				.decideDate(date[0], date[1], date[2]));
		et_member_end_date.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 创建日期选择布局
				View view = LayoutInflater.from(mContext).inflate(
						R.layout.layout_dialog_date, null);

				DatePicker dp_enddate = (DatePicker) view
						.findViewById(R.id.dp_date);
				// 监听日期变化
				dp_enddate.setOnChangeListener(dpEndChangeListener);
				// Same seeding as the start dialog, so an unconfirmed end date stays null and
				// later falls back to date.
				picked_date = end_date;

				// 创建对话框，添加布局
				new AlertDialog.Builder(mContext).setTitle("请选择结束日期").setView(view)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog, int which) {
								end_date = picked_date;
								et_member_end_date.setText(end_date);
							}
						}).setNegativeButton("取消", null).show();
			}
		});

		bt_search = (Button) this.findViewById(R.id.bt_member_order_search);
		bt_search.setOnClickListener(this);

	}

	// 开始日期变化的监听
	DatePicker.OnChangeListener dpChangeListener = new DatePicker.OnChangeListener() {

		// Both listeners write the one picked_date field, and the OK handler of whichever dialog
		// is showing copies it into its own date.
		@Override
		public void onChange(int year, int month, int day, int day_of_week) {
			picked_date = TimeUtils.decideDate(year, month, day);
		}
	};

	// 结束日期变化的监听
	DatePicker.OnChangeListener dpEndChangeListener = new DatePicker.OnChangeListener() {

		@Override
		public void onChange(int year, int month, int day, int day_of_week) {
			picked_date = TimeUtils.decideDate(year, month, day);
		}
	};

	/**
	 * "Yes" loads the stored name and password, and "No" clears both fields. Any other value
	 * leaves the fields as they are. onResume passes "No" when the key is missing.
	 */
	public void setNP(String isMemory) {

		if ("Yes".equals(isMemory)) {
			et_member_uesrname.setText(sp.getString("Name", ""));
			et_member_password.setText(sp.getString("Password", ""));
		} else if ("No".equals(isMemory)) {
			et_member_uesrname.setText("");
			et_member_password.setText("");
		}
	}

	/**
	 * When checked, stores the trimmed name and password and sets isMemory to Yes. When unchecked,
	 * sets No and removes only Password, so Name stays stored. commit writes synchronously before
	 * login starts.
	 */
	public void remember(boolean ischecked) {
		SharedPreferences.Editor editor = null;
		if (ischecked) {
			if (sp == null) {
				sp = getSharedPreferences("saveNP", MODE_PRIVATE);
			}
			editor = sp.edit();
			editor.putString("Name", et_member_uesrname.getText().toString()
					.trim());
			editor.putString("Password", et_member_password.getText()
					.toString().trim());
			editor.putString("isMemory", "Yes");
			editor.commit();
		} else if (!ischecked) {
			if (sp == null) {
				sp = getSharedPreferences("saveNP", MODE_PRIVATE);
			}
			editor = sp.edit();
			editor.putString("isMemory", "No");
			editor.remove("Password");
			editor.commit();
		}
	}

	/**
	 * Returns false for every key without calling super, so this activity's own key handling is
	 * skipped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	/**
	 * mContext is set at construction, before onCreate, so the anonymous listeners and tasks can
	 * use it.
	 */
	public MemberRechargeOrderSearchActivity() {
		this.mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume, so the warning bar follows the current network state.
		if (factory.createInitEngine().NetIsAvailable(mContext)) {
			ll_member_net_warn.setVisibility(View.GONE);
		} else {
			ll_member_net_warn.setVisibility(View.VISIBLE);
		}
		// The flag is static and shared, so logout here or a login elsewhere shows up on the next
		// resume.
		if (Message.isLogin == false) {
			login_member.setVisibility(View.VISIBLE);

			// 检查是否勾选了记住密码，若有，则从本地取出用户名和密码
			setNP(sp.getString("isMemory", "No"));
		} else {
			et_member_recharge_search.setText(User.customerName);
			login_member.setVisibility(View.GONE);
			btright.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login_confirm_public:
			// Inputs are trimmed, and the name is checked before the password, so only the first
			// missing value is reported.
			if ("".equals(et_member_uesrname.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入帐户名", Toast.LENGTH_SHORT).show();
			} else if ("".equals(et_member_password.getText().toString()
					.trim())) {
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				// Preferences are saved before the server answers, so credentials are remembered
				// even when the login fails.
				remember(cb_remind_password.isChecked());
				try {
					// Sends the password as its MD5 in upper case. If hashing throws, only the
					// stack trace is printed and no request is made.
					login(et_member_uesrname.getText().toString().trim(),
							MD5.md5(
									et_member_password.getText().toString()
											.trim()).toUpperCase());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
			break;
		// 点击查询触发事件
		case R.id.bt_member_order_search:
			//当开始结束日期没有被操作，则使用上月起始日期和今日日期
			if(begin_date==null){
				begin_date = TimeUtils.decideDate(t_date[0], t_date[1], t_date[2]);
			}
			if(end_date==null){
				end_date = TimeUtils.decideDate(date[0], date[1], date[2]);
			}
			memberProcess = new MemberOrderSearchProcess(MemberRechargeOrderSearchActivity.this);
			// Trims both dates and passes them with the static User.userId that a successful login
			// set.
			memberProcess.clickMemberOrderSearchButton(User.userId, begin_date.trim(), end_date.trim());
			break;
		case R.id.bt_left:
			MainActivity.tabHost.setCurrentTab(0);
			break;
		case R.id.bt_right:
			// Logout clears the shared flag and broadcasts the normal-card action. It then calls
			// onResume directly to show the login panel again and reload any remembered
			// credentials.
			Message.isLogin = false;
			btright.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.setAction("com.prinoro.recharge.ui.individual.normalcard.action.broadcast");
			sendBroadcast(intent);
			onResume();// 重新初始化状态
			break;

		default:
			break;
		}
	}

	/**
	 * 登陆帐户
	 * 
	 * @param username 帐户名
	 * @param password 已做MD5的密码
	 */
	public void login(final String username, final String password) {
		// onPreExecute shows a progress dialog on the UI thread, and doInBackground makes the SOAP
		// call off it. onPostExecute dismisses the dialog and updates the views.
		new AsyncTask<Void, Void, LoginResult>() {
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
					// 登录成功改变文字显示状态
					if ("07".equals(result.retCode)) {
						Log.i(TAG, "login succrss");
						// 到了这一步才算是真正登陆成功

						Message.isLogin = true;
						// userId and customerName go into static fields that onResume and the
						// search click read; flowNo, username and memberSign stay on this instance
						// only.
						user = new User();
						user.flowNo = result.flowNo;
						User.userId = result.userId;
						user.username = result.username;
						User.customerName = result.customerName;
						user.memberSign = result.memberSign;
						Toast.makeText(mContext, "登陆成功", Toast.LENGTH_SHORT)
								.show();
						// Starts the level lookup, which shows its own progress dialog.
						memberExInfoSearch(User.userId);
						et_member_recharge_search.setText(User.customerName);
						login_member.setVisibility(View.GONE);
						btright.setVisibility(View.VISIBLE);

						System.out.println(User.userId);

					} else {
						Toast.makeText(mContext, result.retMsg,
								Toast.LENGTH_SHORT).show();

					}
				} else {
					Toast.makeText(mContext, "网络或系统错误", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled() {
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils
						.showProgressBar(MemberRechargeOrderSearchActivity.this);

				dialog.show();

			}

			@Override
			protected LoginResult doInBackground(Void... params) {
				// 这里执行网络请求
				LoginResult result = null;
				try {
					Log.i(TAG, "begin transaction with webservice");
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					// A 14-digit local timestamp that serves as the request's flow number and goes
					// into the signed string.
					String flowNo = sDateFormat.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					// Signs "FlowNo=…&UserName=…&Password=…" with MD5 and sends it in upper case.
					// The password here is already the upper-case hash from onClick.
					String Hashed = MD5
							.md5(new StringBuffer().append("FlowNo=")
									.append(flowNo).append("&UserName=")
									.append(username).append("&Password=")
									.append(password).append("").toString());
					String requestXML = XMLUtils.generateLoginXML(flowNo,
							username, password, Hashed.toUpperCase());
					request.addProperty("requestXML", requestXML);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapSerializationEnvelope.VER11);
					// Makes ksoap2 encode the request in the .NET style that the service endpoint
					// expects.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE ht = new HttpTransportSE(URL);
					ht.call(SOAP_ACTION, envelope);
					// Assumes the service returns one string. Any other response type throws,
					// which is caught below and yields a null result.
					SoapPrimitive response = (SoapPrimitive) envelope
							.getResponse();
					String resultData = response.toString();
					Log.i(TAG, "end transaction with webservice");
					result = XMLUtils.receiverLoginResult(resultData);
				} catch (Exception e) {

					// Any failure leaves result null, which onPostExecute reports as a network or
					// system error.
					e.printStackTrace();
				}
				return result;
			}
		}.execute();

	}

	final String SOAP_ACTION = "http://tempuri.org/IMobileRechargeService/UserLogin";

	/**
	 * Looks up the member's extended info after login and broadcasts a card-level action. It uses
	 * the same request, signing and AsyncTask flow as login, but a different method and payload.
	 */
	public void memberExInfoSearch(final String userId) {
		new AsyncTask<Void, Void, MemberExInfoResult>() {
			private Dialog dialog;
			private volatile boolean running = true;

			@Override
			protected void onPostExecute(MemberExInfoResult result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					Log.i(TAG_MEMBER_EX, "memberexinfo result code:"
							+ result.retCode);
					// 查询成功后按会员等级发送广播
					if ("01".equals(result.retCode)) {
						Log.i(TAG_MEMBER_EX, "memberexinfo search succrss");
						try {
							// A null or empty level sends no broadcast and leaves memberExInfo at
							// its previous value.
							if (result.CustomerLevel != null
									&& !"".equalsIgnoreCase(result.CustomerLevel)) {
								memberExInfo = result.CustomerLevel;
								Intent intent = new Intent();
								// Only gold and silver send a broadcast; any other level sends
								// nothing.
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
				dialog = AlertUtils
						.showProgressBar(MemberRechargeOrderSearchActivity.this);

				dialog.show();

			}

			@Override
			protected MemberExInfoResult doInBackground(Void... params) {
				// 这里执行网络请求
				MemberExInfoResult result = null;
				try {
					Log.i(TAG_MEMBER_EX, "begin transaction with webservice");
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String flowNo = sDateFormat.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE_MEMBER_EX,
							METHOD_NAME_MEMBER_EX);
					// Signs "FlowNo=…&UserID=…", with no password, and sends the MD5 in upper
					// case.
					String Hashed = MD5.md5(new StringBuffer()
							.append("FlowNo=").append(flowNo)
							.append("&UserID=").append(userId).append("")
							.toString());
					String requestXML = XMLUtils.generateMemberExInfoXML(
							flowNo, userId, Hashed.toUpperCase());
					request.addProperty("requestXML", requestXML);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapSerializationEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE ht = new HttpTransportSE(URL_MEMBER_EX);
					ht.call(SOAP_ACTION_MEMBER_EX, envelope);
					SoapPrimitive response = (SoapPrimitive) envelope
							.getResponse();
					String resultData = response.toString();
					Log.i(TAG_MEMBER_EX, "end transaction with webservice");
					result = XMLUtils.receiverMemberExInfoResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		}.execute();
	}

	final String SOAP_ACTION_MEMBER_EX = "http://tempuri.org/IMobileRechargeService/GetCustomerExInfo";

}
