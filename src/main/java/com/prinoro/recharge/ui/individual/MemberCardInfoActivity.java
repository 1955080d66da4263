/*
 * Shows a member's card profile once the user has signed in to a SOAP web service, and shows a
 * login form until then. onResume chooses between the two using the shared Message.isLogin flag. A
 * successful login sets that flag and the static User.userId, then starts the profile lookup and
 * the extended-info lookup. Each remote call runs in its own AsyncTask: it builds a timestamp flow
 * number, a digest of the request parameters and an XML payload off the UI thread, then parses the
 * reply on it. The membership level reaches the screen through broadcasts caught by a receiver
 * that loadingData registers, so the label only changes if the profile has already been shown.
 */
package com.prinoro.recharge.ui.individual;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.individual.MemberExInfoResult;
import com.prinoro.recharge.logic.individual.MembercardInfomation;
import com.prinoro.recharge.logic.individual.MembercardInfomationResult;
import com.prinoro.recharge.logic.login.LoginResult;
import com.prinoro.recharge.logic.login.User;
import com.prinoro.recharge.logic.utils.AlertUtils;
import com.prinoro.recharge.logic.utils.MD5;
import com.prinoro.recharge.logic.utils.Message;
import com.prinoro.recharge.logic.utils.XMLUtils;
import com.prinoro.recharge.ui.BaseActivity;
import com.prinoro.recharge.ui.main.MainActivity;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Handles the back button, the logout button (bt_right) and the login confirm button through one
 * onClick switch.
 */
public class MemberCardInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tags, one per remote call, so each call's log lines can be told apart.
	 */
	private final static String TAG = "SendLoginRequest";
	private final static String TAG_MEMBERCARD_INFO = "SendMembercardInfoRequest";
	private final static String TAG_MEMBER_EX = "MemberExInfoRequest";

	final static private String NAMESPACE = "http://tempuri.org/";
	final static private String NAMESPACE_MEMBERCARD_INFO = "http://tempuri.org/";
	final static private String NAMESPACE_MEMBER_EX = "http://tempuri.org/";

	/**
	 * All three calls share one endpoint and namespace; only the method name and SOAP action below
	 * differ.
	 */
	final static private String URL = "http://203.0.113.10:65502/MobileRechargeService.svc";
	final static private String URL_MEMBERCARD_INFO = "http://203.0.113.10:65502/MobileRechargeService.svc";
	final static private String URL_MEMBER_EX = "http://203.0.113.10:65502/MobileRechargeService.svc";

	final static private String METHOD_NAME = "UserLogin";
	final static private String METHOD_NAME_MEMBERCARD_INFO = "GetCustomer";
	final static private String METHOD_NAME_MEMBER_EX = "GetCustomerExInfo";

	final String SOAP_ACTION = "http://tempuri.org/IMobileRechargeService/UserLogin";
	final String SOAP_ACTION_MEMBERCARD_INFO = "http://tempuri.org/IMobileRechargeService/GetCustomer";
	final String SOAP_ACTION_MEMBER_EX = "http://tempuri.org/IMobileRechargeService/GetCustomerExInfo";

	/**
	 * Used for toasts and the network check; it is simply this activity.
	 */
	private Context mContext = this;
	private LinearLayout ll_membercardinfo_net;
	private CheckBox cb_remind_password;
	/**
	 * Filled only on a successful login; userId and customerName are static on User, while the
	 * other fields live on this instance.
	 */
	private User user;

	/**
	 * Holds the last parsed profile; being static and public it outlives this activity instance
	 * and can be read from other classes.
	 */
	public static MembercardInfomation membercardInfomation;
	private LinearLayout login_membercard_infomation;
	private EditText et_membercardinfo_uesrname;
	private EditText et_membercardinfo_password;
	private Button bt_membercard_infomation_login;
	private TextView tv_membercardinfo_name;
	private TextView tv_membercardinfo_memberlevel;
	private TextView tv_membercardinfo_sex;
	private TextView tv_membercardinfo_native;
	private TextView tv_membercardinfo_idnumber;
	private TextView tv_membercardinfo_education;
	private TextView tv_membercardinfo_mobilenum;
	private TextView tv_membercardinfo_email;
	private TextView tv_membercardinfo_phonenum;
	private TextView tv_membercardinfo_companyname;
	private TextView tv_membercardinfo_companytrade;
	private TextView tv_membercardinfo_post;
	private TextView tv_membercardinfo_companyaddress;
	private TextView tv_membercardinfo_cartype;
	private TextView tv_membercardinfo_carnum;
	private TextView tv_membercardinfo_mainoilbrand;
	private TextView tv_membercardinfo_caruse;

	/**
	 * The "saveNP" preferences, holding the keys Name, Password and isMemory that setNP and
	 * remember read and write.
	 */
	private SharedPreferences sp;
	/**
	 * Acts as the logout button; it is visible only while logged in.
	 */
	private Button btright;

	/**
	 * Last CustomerLevel string returned by the extended-info lookup; static, so it is shared
	 * across instances.
	 */
	private static String memberExInfo;
	/**
	 * Null until loadingData first runs; onDestroy unregisters it only if it was created.
	 */
	private MyBroadcastReciver levelReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_membercard_info_activity);

		// Must run before onResume, which relies on sp and on the views found here.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the no-network banner when the check fails and hides it otherwise; the check runs
		// on every resume.
		if (factory.createInitEngine().NetIsAvailable(mContext)) {
			ll_membercardinfo_net.setVisibility(View.GONE);
		} else {
			ll_membercardinfo_net.setVisibility(View.VISIBLE);
		}
		// Logged out shows the login form, refilled from saved credentials; the default "No"
		// clears both fields when nothing was stored.
		if (!Message.isLogin) {
			login_membercard_infomation.setVisibility(View.VISIBLE);
			setNP(sp.getString("isMemory", "No"));
		} else {
			// Only the profile lookup is repeated on each resume; the level lookup runs only right
			// after a login.
			membercardInfoSearch(User.userId);
			login_membercard_infomation.setVisibility(View.GONE);
			btright.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only if a profile was loaded, so unregistering without this check
		// would fail when none was.
		if (levelReceiver != null) {
			unregisterReceiver(levelReceiver);
		}
	}

	public void initView() {
		// The login form uses the ids of a shared login layout rather than ids specific to this
		// screen.
		login_membercard_infomation = (LinearLayout) findViewById(R.id.login_recharge_public);

		TextView tv_title = (TextView) findViewById(R.id.tv_title_text);
		tv_title.setText("会员信息");

		Button btleft = (Button) findViewById(R.id.bt_left);
		btleft.setVisibility(View.VISIBLE);
		btleft.setOnClickListener(this);

		btright = (Button) findViewById(R.id.bt_right);
		btright.setOnClickListener(this);

		ll_membercardinfo_net = (LinearLayout) findViewById(R.id.ll_memebercard_info_net);

		et_membercardinfo_uesrname = (EditText) findViewById(R.id.et_username_login);
		et_membercardinfo_password = (EditText) findViewById(R.id.et_password_login);
		bt_membercard_infomation_login = (Button) findViewById(R.id.bt_login_confirm_public);
		bt_membercard_infomation_login.setOnClickListener(this);
		cb_remind_password = (CheckBox) findViewById(R.id.cb_remind_password);
		// Opened here so that setNP in onResume can read it.
		sp = getSharedPreferences("saveNP", Context.MODE_PRIVATE);

		tv_membercardinfo_name = (TextView) findViewById(R.id.tv_membercardinfo_name);
		tv_membercardinfo_memberlevel = (TextView) findViewById(R.id.tv_membercardinfo_memberlevel);
		tv_membercardinfo_sex = (TextView) findViewById(R.id.tv_membercardinfo_sex);
		tv_membercardinfo_native = (TextView) findViewById(R.id.tv_membercardinfo_native);
		tv_membercardinfo_idnumber = (TextView) findViewById(R.id.tv_membercardinfo_idnumber);
		tv_membercardinfo_education = (TextView) findViewById(R.id.tv_membercardinfo_education);
		tv_membercardinfo_mobilenum = (TextView) findViewById(R.id.tv_membercardinfo_mobilenum);
		tv_membercardinfo_email = (TextView) findViewById(R.id.tv_membercardinfo_email);
		tv_membercardinfo_phonenum = (TextView) findViewById(R.id.tv_membercardinfo_phonenum);
		tv_membercardinfo_companyname = (TextView) findViewById(R.id.tv_membercardinfo_companyname);
		tv_membercardinfo_companytrade = (TextView) findViewById(R.id.tv_membercardinfo_companytrade);
		tv_membercardinfo_post = (TextView) findViewById(R.id.tv_membercardinfo_post);
		tv_membercardinfo_companyaddress = (TextView) findViewById(R.id.tv_membercardinfo_companyaddress);
		tv_membercardinfo_cartype = (TextView) findViewById(R.id.tv_membercardinfo_cartype);
		tv_membercardinfo_carnum = (TextView) findViewById(R.id.tv_membercardinfo_carnum);
		tv_membercardinfo_mainoilbrand = (TextView) findViewById(R.id.tv_membercardinfo_mainoilbrand);
		tv_membercardinfo_caruse = (TextView) findViewById(R.id.tv_membercardinfo_caruse);

	}

	/**
	 * "Yes" refills both fields from preferences and "No" clears them; any other value leaves the
	 * fields untouched.
	 */
	public void setNP(String isMemory) {
		if ("Yes".equals(isMemory)) {
			et_membercardinfo_uesrname.setText(sp.getString("Name", ""));
			et_membercardinfo_password.setText(sp.getString("Password", ""));
		} else if ("No".equals(isMemory)) {
			et_membercardinfo_uesrname.setText("");
			et_membercardinfo_password.setText("");
		}
	}

	/**
	 * Checked stores the trimmed name and password and marks isMemory "Yes". Unchecked marks "No"
	 * and removes only the password, keeping Name, though setNP clears both fields whenever the
	 * flag is "No". commit writes synchronously before the login request starts.
	 */
	public void remember(boolean ischecked) {
		if (ischecked) {
			if (sp == null)
				sp = getSharedPreferences("saveNP", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = sp.edit();
			editor.putString("Name", et_membercardinfo_uesrname.getText()
					.toString().trim());
			editor.putString("Password", et_membercardinfo_password.getText()
					.toString().trim());
			editor.putString("isMemory", "Yes");
			editor.commit();
		} else if (!ischecked) {
			if (sp == null)
				sp = getSharedPreferences("saveNP", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = sp.edit();
			editor.putString("isMemory", "No");
			editor.remove("Password");
			editor.commit();
		}

	}

	/**
	 * Copies every profile field into its TextView. The level label is not set from the profile
	 * object; only the broadcast receiver registered here changes it.
	 */
	public void loadingData(MembercardInfomation membercardInfomation) {
		tv_membercardinfo_name.setText(membercardInfomation.name);

		// 会员等级广播只注册一次，界面销毁时注销
		if (levelReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.prinoro.recharge.ui.individual.goldcard.action.broadcast");
			filter.addAction("com.prinoro.recharge.ui.individual.silvercard.action.broadcast");
			filter.addAction("com.prinoro.recharge.ui.individual.normalcard.action.broadcast");
			// The receiver holds the level TextView directly and writes the label text into it.
			levelReceiver = new MyBroadcastReciver(tv_membercardinfo_memberlevel);
			registerReceiver(levelReceiver, filter);
		}

		tv_membercardinfo_sex.setText(membercardInfomation.sex);
		tv_membercardinfo_native.setText(membercardInfomation.Native);
		tv_membercardinfo_idnumber.setText(membercardInfomation.idNumber);
		tv_membercardinfo_education.setText(membercardInfomation.education);
		tv_membercardinfo_mobilenum.setText(membercardInfomation.mobileNum);
		tv_membercardinfo_email.setText(membercardInfomation.email);
		tv_membercardinfo_phonenum.setText(membercardInfomation.phoneNum);
		tv_membercardinfo_companyname.setText(membercardInfomation.compnayName);
		tv_membercardinfo_companytrade
				.setText(membercardInfomation.companyTrade);
		tv_membercardinfo_post.setText(membercardInfomation.post);
		tv_membercardinfo_companyaddress
				.setText(membercardInfomation.companyAddress);
		tv_membercardinfo_cartype.setText(membercardInfomation.carType);
		tv_membercardinfo_carnum.setText(membercardInfomation.carNum);
		tv_membercardinfo_mainoilbrand
				.setText(membercardInfomation.mainOilBrand);
		tv_membercardinfo_caruse.setText(membercardInfomation.carUse);

	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids not listed are ignored.
		switch (v.getId()) {
		case R.id.bt_left:
			// Back switches MainActivity's shared tab host to its first tab instead of finishing
			// this activity.
			MainActivity.tabHost.setCurrentTab(0);
			break;
		case R.id.bt_right:
			// Logout clears the shared flag and broadcasts the normalcard action so the level
			// label resets. It then calls onResume directly so the login form reappears with any
			// remembered credentials.
			Message.isLogin=false;
			btright.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.setAction("com.prinoro.recharge.ui.individual.normalcard.action.broadcast");
			this.sendBroadcast(intent);
			onResume();
			break;
		case R.id.bt_login_confirm_public:
			// Blank input after trimming shows a toast and stops before anything is saved or sent.
			if ("".equals(et_membercardinfo_uesrname.getText().toString()
					.trim())) {
				Toast.makeText(mContext, "请输入帐户名", Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(et_membercardinfo_password.getText().toString()
					.trim())) {
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
				break;
			}
			// Runs before the request, so the remember choice is saved even if the login later
			// fails.
			remember(cb_remind_password.isChecked());
			String password;
			try {
				// The password is sent as the upper-cased MD5.md5 of the trimmed input; if the
				// digest throws, only a stack trace is printed and no request is made.
				password = MD5.md5(
						et_membercardinfo_password.getText().toString().trim())
						.toUpperCase();
				login(et_membercardinfo_uesrname.getText().toString().trim(),
						password);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}

			break;
		}
	}

	/**
	 * Reports every key as unhandled and never calls the Activity's own onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Sends the credentials on a background thread, then on the UI thread either records the
	 * session and starts both lookups or shows the server's message.
	 */
	public void login(final String username, final String password) {
		new AsyncTask<Void, Void, LoginResult>() {
			private Dialog dialog;
			private volatile boolean running = true;

			@Override
			protected void onPostExecute(LoginResult result) {
				super.onPostExecute(result);
				// Dismisses the progress dialog shown in onPreExecute before any result handling,
				// whatever the outcome.
				if (dialog != null)
					dialog.dismiss();

				if (result != null) {
					Log.i(TAG, "login result code:" + result.retCode);
					// Only retCode "07" counts as success here; any other code shows the server's
					// retMsg as a toast.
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

						// Both lookups start at once, each with its own progress dialog; the level
						// label updates only if the profile's receiver is registered when the
						// level broadcast arrives.
						membercardInfoSearch(User.userId);
						memberExInfoSearch(User.userId);
						login_membercard_infomation.setVisibility(View.GONE);
						btright.setVisibility(View.VISIBLE);
						System.out.println(User.userId);
					} else {
						Toast.makeText(mContext, result.retMsg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null result means the background step threw, since every exception there
					// is caught and leaves result null.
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
				// Shown before the background work starts and dismissed in onPostExecute.
				dialog = AlertUtils.showProgressBar(MemberCardInfoActivity.this);
				dialog.show();
			}

			@Override
			protected LoginResult doInBackground(Void... params) {
				LoginResult result = null;
				String resultData = null;
				try {
					Log.i(TAG, "begin transaction with webservice");
					// The flow number has 14 digits: four for the year and two each for month,
					// day, hour, minute and second, so two requests in the same second share one.
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String flowNo = dateFormat.format(new Date());
					// The digest covers the flow number, user name and already upper-cased
					// password joined as query-style pairs; the same three values also go into the
					// XML with the upper-cased digest.
					String xmlParam = "FlowNo=" + flowNo + "&UserName="
							+ username + "&Password=" + password;
					String hmac = MD5.md5(xmlParam);
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					String requestXML = XMLUtils.generateLoginXML(flowNo,
							username, password, hmac.toUpperCase());
					request.addProperty("requestXML", requestXML);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// Tells ksoap2 to serialize the envelope in the form a .NET service expects.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
					httpTransportSE.call(SOAP_ACTION, envelope);
					// The reply is expected as a single primitive string; any other response type
					// throws and is caught below, giving a null result.
					SoapPrimitive soap = (SoapPrimitive) envelope.getResponse();
					resultData = soap.toString();

					Log.i(TAG, "end transaction with webservice");

					// Parsing happens here on the background thread, so onPostExecute only reads
					// fields.
					result = XMLUtils.receiverLoginResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

		}.execute();

	}

	/**
	 * Fetches the profile for userId and, on retCode "01", parses the customer XML into the static
	 * field and shows it.
	 */
	public void membercardInfoSearch(final String userId) {
		new AsyncTask<Void, Void, MembercardInfomationResult>() {
			private Dialog dialog;
			private volatile boolean running = true;

			@Override
			protected void onPostExecute(MembercardInfomationResult result) {
				super.onPostExecute(result);

				if (dialog != null)
					dialog.dismiss();

				if (result != null) {
					Log.i(TAG_MEMBERCARD_INFO, "membercardinfomation result code:"
							+ result.retCode);
					if ("01".equals(result.retCode)) {
						Log.i(TAG_MEMBERCARD_INFO, "membercardinfomation search succrss");
						try {
							// A null or empty customer string leaves the screen unchanged and
							// shows no message.
							if (result.customer != null
									&& !"".equalsIgnoreCase(result.customer)) {
								// Stored in the static field before display, so it stays set even
								// if loadingData then throws.
								membercardInfomation = XMLUtils
										.parseMembercardInfomationStringtoObject(result.customer);
								loadingData(membercardInfomation);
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
					// Null means the request or its parsing failed in doInBackground.
					Toast.makeText(mContext, "请检查网络是否连接或网络状况不好",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled() {
				Log.i(TAG_MEMBERCARD_INFO, "task be cancel");
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(MemberCardInfoActivity.this);
				dialog.show();
			}

			@Override
			protected MembercardInfomationResult doInBackground(Void... params) {
				MembercardInfomationResult result = null;
				String resultData = null;
				try {
					Log.i(TAG_MEMBERCARD_INFO, "begin transaction with webservice");
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String flowNo = dateFormat.format(new Date());
					// Unlike login, the digest here covers only the flow number and the user id.
					String xmlParam = "FlowNo=" + flowNo + "&UserID=" + userId;
					String hmac = MD5.md5(xmlParam);
					SoapObject request = new SoapObject(NAMESPACE_MEMBERCARD_INFO,
							METHOD_NAME_MEMBERCARD_INFO);
					String requestXML = XMLUtils.generateMembercardInfomationXML(
							flowNo, userId, hmac.toUpperCase());
					request.addProperty("requestXML", requestXML);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE httpTransportSE = new HttpTransportSE(URL_MEMBERCARD_INFO);
					httpTransportSE.call(SOAP_ACTION_MEMBERCARD_INFO, envelope);
					SoapPrimitive soap = (SoapPrimitive) envelope.getResponse();
					resultData = soap.toString();
					Log.i(TAG_MEMBERCARD_INFO, "end transaction with webservice");

					result = XMLUtils
							.receiverMembercardInfomationResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

		}.execute();
	}

	/**
	 * Fetches the extended info for userId and turns its CustomerLevel into a broadcast for the
	 * level label.
	 */
	public void memberExInfoSearch(final String userId) {
		new AsyncTask<Void, Void, MemberExInfoResult>() {
			private Dialog dialog;
			private volatile boolean running = true;

			@Override
			protected void onPostExecute(MemberExInfoResult result) {
				super.onPostExecute(result);

				if (dialog != null)
					dialog.dismiss();

				if (result != null) {
					Log.i(TAG_MEMBER_EX, "memberexinfo result code:" + result.retCode);
					if ("01".equals(result.retCode)) {
						Log.i(TAG_MEMBER_EX, "memberexinfo search succrss");
						try {
							if (result.CustomerLevel != null
									&& !"".equalsIgnoreCase(result.CustomerLevel)) {
								// Recorded for any non-empty level, even one that maps to no
								// broadcast.
								memberExInfo = result.CustomerLevel;
								Intent intent = new Intent();
								// The level string for the goldcard action and the one for the
								// silvercard action are the only two that send a broadcast; any
								// other non-empty level leaves the label showing its previous
								// text.
								if ("金卡".equals(memberExInfo)) {
									intent.setAction("com.prinoro.recharge.ui.individual.goldcard.action.broadcast");
									MemberCardInfoActivity.this
											.sendBroadcast(intent);
								} else if ("银卡".equals(memberExInfo)) {
									intent.setAction("com.prinoro.recharge.ui.individual.silvercard.action.broadcast");
									MemberCardInfoActivity.this
											.sendBroadcast(intent);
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
				dialog = AlertUtils.showProgressBar(MemberCardInfoActivity.this);
				dialog.show();
			}

			@Override
			protected MemberExInfoResult doInBackground(Void... params) {
				MemberExInfoResult result = null;
				String resultData = null;
				try {
					Log.i(TAG_MEMBER_EX, "begin transaction with webservice");
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String flowNo = dateFormat.format(new Date());
					// Signed string is the flow number plus the user id, the same form the profile
					// lookup uses.
					String xmlParam = "FlowNo=" + flowNo + "&UserID=" + userId;
					String hmac = MD5.md5(xmlParam);
					SoapObject request = new SoapObject(NAMESPACE_MEMBER_EX,
							METHOD_NAME_MEMBER_EX);
					String requestXML = XMLUtils.generateMemberExInfoXML(flowNo,
							userId, hmac.toUpperCase());
					request.addProperty("requestXML", requestXML);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE httpTransportSE = new HttpTransportSE(
							URL_MEMBER_EX);
					httpTransportSE.call(SOAP_ACTION_MEMBER_EX, envelope);
					SoapPrimitive soap = (SoapPrimitive) envelope.getResponse();
					resultData = soap.toString();

					Log.i(TAG_MEMBER_EX, "end transaction with webservice");

					result = XMLUtils.receiverMemberExInfoResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

		}.execute();
	}

	/**
	 * Maps each of the three level actions to its label text and writes it into the TextView it
	 * was built with.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		TextView view;

		public MyBroadcastReciver(TextView v) {
			super();
			this.view = v;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The registered filter admits only these three actions, so one branch always matches
			// an intent delivered through it.
			if (action
					.equals("com.prinoro.recharge.ui.individual.goldcard.action.broadcast")) {
				view.setText("金卡会员");
			} else if (action
					.equals("com.prinoro.recharge.ui.individual.silvercard.action.broadcast")) {
				view.setText("银卡会员");
			} else if (action
					.equals("com.prinoro.recharge.ui.individual.normalcard.action.broadcast")) {
				// The normalcard action arrives from the logout button, which resets the label.
				view.setText("普通会员");
			}
		}
	}
}
