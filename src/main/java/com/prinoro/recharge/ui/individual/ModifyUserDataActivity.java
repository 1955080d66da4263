/*
 * Lets a user sign in and then view and edit their personal and company profile through four SOAP
 * calls to one web service. Each call runs in its own AsyncTask. The background step builds a
 * request XML carrying a timestamp flow number and an upper-case MD5 signature over its fields,
 * then parses the reply into a result object. The UI step dismisses a progress dialog and branches
 * on the result's retCode. Login state is shared with the rest of the app through the static
 * Message.isLogin and User.userId. onResume chooses between the login panel and a profile reload,
 * and a successful login also fetches the profile and the member level, which is announced by
 * broadcast.
 */
package com.prinoro.recharge.ui.individual;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.individual.MemberExInfoResult;
import com.prinoro.recharge.logic.individual.ModifyResult;
import com.prinoro.recharge.logic.individual.UserData;
import com.prinoro.recharge.logic.individual.UserDataResult;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 修改资料
 * 
 */
public class ModifyUserDataActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Built only on a successful login, to hold that reply's flowNo, username and memberSign; the
	 * user id and customer name go into static fields on User instead.
	 */
	private User user;
	/**
	 * The username and password fields belong to the shared login panel; the rest make up the
	 * profile form that loadingData fills and the confirm button sends.
	 */
	private EditText et_modify_uesrname, et_modify_password, et_modify_realname,
			et_modify_idcode, et_modify_email, et_modify_phonenumber,
			et_modify_company_name, et_modify_business_licence_number,
			et_modify_tax_registration_number,
			et_modify_organizational_setup_code;
	/**
	 * login_modify_userdata is the login panel, shown only while logged out; ll_modify_net is
	 * shown only while no network is available.
	 */
	private LinearLayout login_modify_userdata, ll_modify_net;
	private Button bt_modify_userdata_login, bt_modify_confirm;
	private CheckBox cb_remind_password;
	/**
	 * The "saveNP" preferences file, holding keys Name, Password and isMemory for the
	 * remember-password checkbox.
	 */
	private SharedPreferences sp;
	/**
	 * Static, so the last profile parsed by userInfoSearch outlives this activity instance and can
	 * be read from other classes.
	 */
	public static UserData userData;
	/**
	 * Last customer level returned by memberExInfoSearch; it decides which card broadcast is sent.
	 */
	private static String memberExInfo;
	private Context mContext = this;
	/**
	 * Logout button in the title bar, made visible only once a user is logged in.
	 */
	private Button btright;

	// 用户登陆
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://203.0.113.10:65502/MobileRechargeService.svc";
	/**
	 * Every service call in this class builds its SOAP action from the same namespace plus the
	 * interface name and the method name.
	 */
	private static final String METHOD_NAME = "UserLogin";
	final String SOAP_ACTION = "http://tempuri.org/IMobileRechargeService/UserLogin";
	private static final String TAG = "SendLoginRequest";

	/**
	 * 查询用户资料
	 */
	private static final String NAMESPACE_USER_INFO = "http://tempuri.org/";
	private static final String URL_USER_INFO = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String METHOD_NAME_USER_INFO = "GetUserInfoByUId";
	final String SOAP_ACTION_USER_INFO = "http://tempuri.org/IMobileRechargeService/GetUserInfoByUId";
	private static final String TAG_USER_INFO = "SendUserInfoSearchRequest";

	/**
	 * 修改用户资料
	 */
	private static final String NAMESPACE_MODIFY_USER = "http://tempuri.org/";
	private static final String URL_MODIFY_USER = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String METHOD_NAME_MODIFY_USER = "ModifyUser";
	final String SOAP_ACTION_MODIFY_USER = "http://tempuri.org/IMobileRechargeService/ModifyUser";
	private static final String TAG_MODIFY_USER = "SendModifyUserRequest";

	/**
	 * 获取用户信息
	 */
	private static final String NAMESPACE_MEMBER_EX = "http://tempuri.org/";
	private static final String URL_MEMBER_EX = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String METHOD_NAME_MEMBER_EX = "GetCustomerExInfo";
	final String SOAP_ACTION_MEMBER_EX = "http://tempuri.org/IMobileRechargeService/GetCustomerExInfo";
	private static final String TAG_MEMBER_EX = "MemberExInfoRequest";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run right after setContentView, because every findViewById it calls needs
		// this layout to be inflated.
		setContentView(R.layout.layout_modify_userdata);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The network banner is refreshed on every resume, so a change in connectivity shows up
		// when the user comes back to this screen.
		if (factory.createInitEngine().NetIsAvailable(mContext)) {
			ll_modify_net.setVisibility(View.GONE);
		} else {
			ll_modify_net.setVisibility(View.VISIBLE);
		}
		// Logged out: show the login panel and refill or clear the credentials from preferences;
		// logged in: reload the profile from the server.
		if (Message.isLogin == false)// 未登陆
		{
			login_modify_userdata.setVisibility(View.VISIBLE);
			// If nothing has been stored yet, the default "No" makes setNP clear both fields.
			setNP(sp.getString("isMemory", "No"));
		} else// 已登陆
		{
			// This reload runs on every resume while logged in, so any unsaved edits in the form
			// are replaced by the server copy.
			userInfoSearch(User.userId);
			login_modify_userdata.setVisibility(View.GONE);
			btright.setVisibility(View.VISIBLE);
		}
	}

	public void initView() {
		login_modify_userdata = (LinearLayout) this
				.findViewById(R.id.login_recharge_public);
		TextView tv_modify_title = (TextView) findViewById(R.id.tv_title_text);
		tv_modify_title.setText("修改资料");

		Button btleft = (Button) findViewById(R.id.bt_left);
		btleft.setVisibility(View.VISIBLE);
		btleft.setOnClickListener(this);

		btright = (Button) findViewById(R.id.bt_right);
		btright.setOnClickListener(this);

		ll_modify_net = (LinearLayout) this.findViewById(R.id.ll_modify_net);

		et_modify_uesrname = (EditText) findViewById(R.id.et_username_login);
		et_modify_password = (EditText) findViewById(R.id.et_password_login);
		bt_modify_userdata_login = (Button) findViewById(R.id.bt_login_confirm_public);
		bt_modify_userdata_login.setOnClickListener(this);
		cb_remind_password = (CheckBox) findViewById(R.id.cb_remind_password);
		// Opened here so that onResume, which always follows onCreate, can read it; remember
		// reopens it only if it is somehow still null.
		sp = getSharedPreferences("saveNP", MODE_PRIVATE);

		et_modify_realname = (EditText) findViewById(R.id.et_modify_realname);

		et_modify_idcode = (EditText) findViewById(R.id.et_modify_idcode);
		// The ID field accepts only digits and x or X, which matches the characters
		// stringPersonIdValidation allows.
		et_modify_idcode.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));

		et_modify_email = (EditText) findViewById(R.id.et_modify_email);

		et_modify_phonenumber = (EditText) findViewById(R.id.et_modify_phonenumber);
		et_modify_phonenumber.setInputType(EditorInfo.TYPE_CLASS_NUMBER);

		et_modify_company_name = (EditText) findViewById(R.id.et_modify_company_name);
		et_modify_business_licence_number = (EditText) findViewById(R.id.et_modify_business_licence_number);
		et_modify_tax_registration_number = (EditText) findViewById(R.id.et_modify_tax_registration_number);
		et_modify_organizational_setup_code = (EditText) findViewById(R.id.et_modify_organizational_setup_code);

		bt_modify_confirm = (Button) findViewById(R.id.bt_modify_confirm);
		bt_modify_confirm.setOnClickListener(this);
	}

	/**
	 * Fills the login fields from the stored credentials for "Yes" and clears them for "No"; any
	 * other value leaves the fields untouched.
	 */
	public void setNP(String isMemory) {
		if ("Yes".equals(isMemory)) {
			et_modify_uesrname.setText(sp.getString("Name", ""));
			et_modify_password.setText(sp.getString("Password", ""));
		} else if ("No".equals(isMemory)) {
			et_modify_uesrname.setText("");
			et_modify_password.setText("");
		}
	}

	/**
	 * Runs just before login with the checkbox state: when checked it saves the trimmed name and
	 * password with isMemory "Yes"; when unchecked it sets "No" and removes the password but keeps
	 * the stored name.
	 */
	public void remember(boolean ischecked) {
		if (ischecked == true) {
			if (sp == null) {
				sp = getSharedPreferences("saveNP", MODE_PRIVATE);
			}
			Editor ed = sp.edit();
			ed.putString("Name", et_modify_uesrname.getText().toString().trim());
			ed.putString("Password", et_modify_password.getText().toString()
					.trim());
			ed.putString("isMemory", "Yes");
			ed.commit();
		} else if (ischecked == false) {
			if (sp == null) {
				sp = getSharedPreferences("saveNP", MODE_PRIVATE);
			}
			Editor ed = sp.edit();
			ed.putString("isMemory", "No");
			ed.remove("Password");
			ed.commit();
		}
	}

	/**
	 * Copies a parsed profile into the form; the server's username value goes into the real-name
	 * field, and the parameter hides the user field.
	 */
	public void loadingData(UserData user) {
		et_modify_realname.setText(user.username);
		et_modify_idcode.setText(user.idcode);
		et_modify_email.setText(user.email);
		et_modify_phonenumber.setText(user.phone);
		et_modify_company_name.setText(user.companyName);
		et_modify_business_licence_number.setText(user.businessNo);
		et_modify_tax_registration_number.setText(user.taxNo);
		et_modify_organizational_setup_code.setText(user.certCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:// 左上角按钮
			// Goes back by switching the main tab host to its first tab rather than finishing this
			// activity.
			MainActivity.tabHost.setCurrentTab(0);
			break;
		case R.id.bt_login_confirm_public:// 登陆
			// Username and password are checked for emptiness only after trimming, so input made
			// of spaces alone counts as empty.
			if ("".equals(et_modify_uesrname.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入帐户名", Toast.LENGTH_SHORT).show();
			} else if ("".equals(et_modify_password.getText().toString()
					.trim())) {
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				// Credentials are saved before the request is sent, so they are stored even if the
				// login then fails.
				remember(cb_remind_password.isChecked());// 密码记忆
				try {
					// The service receives the upper-case hex MD5 of the trimmed password, never
					// the typed text; if hashing throws, the stack trace is printed and no request
					// is sent.
					login(et_modify_uesrname.getText().toString().trim(),
							MD5.md5(
									et_modify_password.getText().toString()
											.trim()).toUpperCase());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.bt_modify_confirm:
			// Only the real name, ID number, email and phone are validated; the four company
			// fields are sent as they are, even when empty.
			if ("".equals(et_modify_realname.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入真实姓名", Toast.LENGTH_SHORT).show();
			} else if (!stringPersonIdValidation(et_modify_idcode.getText()
					.toString().trim())) {
				Toast.makeText(mContext, "请输入正确的身份证号码", Toast.LENGTH_SHORT)
						.show();
			} else if (!stringEmailFilter(et_modify_email.getText().toString()
					.trim())) {
				Toast.makeText(mContext, "请输入正确的电子邮箱", Toast.LENGTH_SHORT)
						.show();
			} else if (!stringPhoneFilter(et_modify_phonenumber.getText()
					.toString().trim())) {
				Toast.makeText(mContext, "请输入正确的手机号码", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Uses the static User.userId set by a login, together with every form value
				// trimmed.
				modifyUserdata(User.userId, et_modify_realname.getText()
						.toString().trim(), et_modify_idcode.getText()
						.toString().trim(), et_modify_email.getText()
						.toString().trim(), et_modify_phonenumber.getText()
						.toString().trim(), et_modify_company_name.getText()
						.toString().trim(),
						et_modify_business_licence_number.getText().toString()
								.trim(), et_modify_tax_registration_number
								.getText().toString().trim(),
						et_modify_organizational_setup_code.getText()
								.toString().trim());
			}
			break;
		case R.id.bt_right:
			// Logs out locally only: the flag is cleared, the normalcard broadcast is sent, and
			// onResume is called directly so the login panel shows again with fields filled or
			// cleared as stored.
			Message.isLogin = false;
			btright.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.setAction("com.prinoro.recharge.ui.individual.normalcard.action.broadcast");
			this.sendBroadcast(intent);
			onResume();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the superclass, so this activity itself
		// handles no key press and leaves the event to whatever dispatches it next.
		return false;
	}

	/**
	 * 检测身份证
	 * 
	 * @param value
	 * @return
	 */
	private boolean stringPersonIdValidation(String value) {
		// Accepts exactly 15 digits, 18 digits, or 17 digits followed by x or X; for example
		// "12345678901234567X" passes, while 16 digits or a letter in the middle fails.
		String regx = "[0-9]{17}[xX]";
		String reg1 = "[0-9]{15}";
		String regex = "[0-9]{18}";
		// String.matches must cover the whole string, so no anchors are needed; only the length
		// and the characters are checked.
		return value.matches(regx) || value.matches(reg1) || value.matches(regex);
	}

	/**
	 * 检查邮箱
	 * 
	 * @param email
	 * @return
	 */
	private boolean stringEmailFilter(String email) {
		// Needs word characters, optionally joined by - + or ., then @, a domain, and at least one
		// dot segment; "a.b@c-d.com" passes, while "a@b" fails because it has no dot after the @.
		String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
		return email.matches(regex);
	}

	/**
	 * 检查手机
	 * 
	 * @param phone
	 * @return
	 * @throws PatternSyntaxException
	 */
	private boolean stringPhoneFilter(String phone)
			throws PatternSyntaxException {
		boolean flag = false;
		// m.matches requires the whole input to match; "13800138000" passes with 11 characters,
		// while "12800138000" fails on its second character.
		String regEx = "^1[3|4|5|8]\\d{9}$";
		// 以1开头、第二位为3、4、5、8的11位手机号码
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(phone);
		if (!m.matches()) {
			flag = false;
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Sends UserLogin on a background thread; on retCode "07" it marks the app as logged in,
	 * stores the ids, and then triggers the member-level and profile queries.
	 */
	public void login(final String username, final String password) {
		AsyncTask<Void, Void, LoginResult> login = new AsyncTask<Void, Void, LoginResult>() {
			private volatile boolean running = true;
			private Dialog dialog;

			@Override
			protected void onPostExecute(LoginResult result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					Log.i(TAG, "login result code:" + result.retCode);
					// Only retCode "07" counts as a successful login here; any other code shows
					// the server's retMsg, and a null result means the request or the parsing
					// threw.
					if ("07".equals(result.retCode)) {
						Log.i(TAG, "login succrss");
						Message.isLogin = true;
						// User.userId and User.customerName are static and are read later by other
						// code, while the fields set on the new User instance are kept only in
						// this activity.
						user = new User();
						user.flowNo = result.flowNo;
						User.userId = result.userId;
						user.username = result.username;
						User.customerName = result.customerName;
						user.memberSign = result.memberSign;
						Toast.makeText(mContext, "登陆成功", Toast.LENGTH_SHORT)
								.show();
						// Both queries are started with the new userId; each one shows and
						// dismisses its own progress dialog.
						memberExInfoSearch(User.userId);
						userInfoSearch(User.userId);
						login_modify_userdata.setVisibility(View.GONE);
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
				// The dialog is created and shown on the UI thread before the request runs, and
				// onPostExecute dismisses it whatever the outcome.
				dialog = AlertUtils
						.showProgressBar(ModifyUserDataActivity.this);
				dialog.show();
			}

			@Override
			protected LoginResult doInBackground(Void... params) {
				LoginResult result = null;
				try {
					Log.i(TAG, "begin transaction with webservice");
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					// The flow number is the current local time written as 14 digits, from the
					// year down to the second; it goes into both the request XML and the
					// signature.
					String flowNo = format.format(new Date());
					SoapObject soapObject = new SoapObject(NAMESPACE,
							METHOD_NAME);
					// The signature is the upper-case MD5 of "FlowNo=…&UserName=…&Password=…",
					// built from the same values as the XML, where the password is already the
					// hash; the server can only check it if the order and key names match its own.
					soapObject.addProperty(
							"requestXML",
							XMLUtils.generateLoginXML(
									flowNo,
									username,
									password,
									MD5.md5(
											"FlowNo=" + flowNo + "&UserName="
													+ username + "&Password="
													+ password).toUpperCase()));
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// Tells ksoap2 to serialize the request in the form a .NET service expects.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(soapObject);
					HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
					httpTransportSE.call(SOAP_ACTION, envelope);
					// Any failure here, including a reply that is not a SoapPrimitive, is caught
					// below and turns into a null result.
					SoapPrimitive soapPrimitive = (SoapPrimitive) envelope
							.getResponse();
					String resultData = soapPrimitive.toString();
					Log.i(TAG, "end transaction with webservice");
					result = XMLUtils.receiverLoginResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

		};
		login.execute();
	}

	/**
	 * Fetches the profile for the given id and loads it into the form when retCode is "01" and the
	 * users payload is not empty.
	 */
	public void userInfoSearch(final String userId) {
		AsyncTask<Void, Void, UserDataResult> search = new AsyncTask<Void, Void, UserDataResult>() {
			private volatile boolean running = true;
			private Dialog dialog;

			@Override
			protected void onPostExecute(UserDataResult result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					Log.i(TAG_USER_INFO, "userinfo result code:" + result.retCode);
					if ("01".equals(result.retCode)) {
						Log.i(TAG_USER_INFO, "userinfo search succrss");
						try {
							// A "01" reply with an empty users string changes nothing, and a
							// payload that fails to parse is only logged, so the form keeps its
							// previous contents.
							if (result.users != null
									&& !"".equalsIgnoreCase(result.users)) {
								// The parsed profile is stored in the static userData before the
								// form is filled from it.
								userData = XMLUtils.parseUserDataStringtoObject(result.users);
								loadingData(userData);;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else{
						Toast.makeText(mContext, result.retMsg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null result means the call or the reply parsing threw in doInBackground.
					Toast.makeText(mContext, "请检查网络是否连接或网络状况不好",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled() {
				Log.i(TAG_USER_INFO, "task be cancel");
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils
						.showProgressBar(ModifyUserDataActivity.this);
				dialog.show();
			}

			@Override
			protected UserDataResult doInBackground(Void... params) {
				UserDataResult result = null;
				try {
					Log.i(TAG_USER_INFO, "begin transaction with webservice");
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String flowNo = format.format(new Date());
					SoapObject soapObject = new SoapObject(NAMESPACE_USER_INFO,
							METHOD_NAME_USER_INFO);
					// Signed over "FlowNo=…&UserID=…" only, in that order.
					soapObject.addProperty(
							"requestXML",
							XMLUtils.generateUserDataXML(
									flowNo,
									userId,
									MD5.md5(
											"FlowNo=" + flowNo + "&UserID="
													+ userId).toUpperCase()));
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(soapObject);
					HttpTransportSE httpTransportSE = new HttpTransportSE(URL_USER_INFO);
					httpTransportSE.call(SOAP_ACTION_USER_INFO, envelope);
					SoapPrimitive soapPrimitive = (SoapPrimitive) envelope
							.getResponse();
					String resultData = soapPrimitive.toString();
					Log.i(TAG_USER_INFO, "end transaction with webservice");
					result = XMLUtils.receiverUserDataResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		};
		search.execute();
	}

	/**
	 * Sends every profile field with ModifyUser; the caller must have validated the inputs and
	 * there must be a logged-in userId.
	 */
	public void modifyUserdata(final String userId, final String username,
			final String idcode, final String email, final String phone,
			final String companyName, final String businessNo,
			final String taxNo, final String certCode) {
		AsyncTask<Void, Void, ModifyResult> modify = new AsyncTask<Void, Void, ModifyResult>() {

			private volatile boolean running = true;
			private Dialog dialog;

			@Override
			protected void onPostExecute(ModifyResult result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					Log.i(TAG_MODIFY_USER, "modify result code:" + result.retCode);
					// Only retCode "06" shows the server's own message; every other code shows one
					// fixed message and discards the server's retMsg.
					if ("06".equals(result.retCode)) {
						Log.i(TAG_MODIFY_USER, "modify succrss");
						try {
							Toast.makeText(mContext, result.retMsg, Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(mContext, "网络不稳定", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null result, meaning the request or the parsing threw, gets its own
					// message.
					Toast.makeText(mContext, "请检查网络是否连接或者是否已下挂加油卡",
						Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onCancelled() {
				Log.i(TAG_MODIFY_USER, "task be cancel");
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils
						.showProgressBar(ModifyUserDataActivity.this);
				dialog.show();
			}

			@Override
			protected ModifyResult doInBackground(Void... params) {
				ModifyResult result = null;
				try {
					Log.i(TAG_MODIFY_USER, "begin transaction with webservice");
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String flowNo = format.format(new Date());
					SoapObject soapObject = new SoapObject(NAMESPACE_MODIFY_USER,
							METHOD_NAME_MODIFY_USER);
					// The signature covers all ten values in the order FlowNo, UserID, UserName,
					// IDcode, Email, Phone, CompanyName, BusinessNo, TaxNo, CertCode, concatenated
					// without escaping, so a value holding "&" or "=" changes how the signed
					// string reads.
					soapObject.addProperty(
							"requestXML",
							XMLUtils.generateModifyXML(
									flowNo,
									userId,
									username,
									idcode,
									email,
									phone,
									companyName,
									businessNo,
									taxNo,
									certCode,
									MD5.md5(
											"FlowNo=" + flowNo + "&UserID="
													+ userId + "&UserName="
													+ username + "&IDcode="
													+ idcode + "&Email="
													+ email + "&Phone="
													+ phone + "&CompanyName="
													+ companyName + "&BusinessNo="
													+ businessNo + "&TaxNo="
													+ taxNo + "&CertCode="
													+ certCode).toUpperCase()));
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(soapObject);
					HttpTransportSE httpTransportSE = new HttpTransportSE(URL_MODIFY_USER);
					httpTransportSE.call(SOAP_ACTION_MODIFY_USER, envelope);
					SoapPrimitive soapPrimitive = (SoapPrimitive) envelope
							.getResponse();
					String resultData = soapPrimitive.toString();
					Log.i(TAG_MODIFY_USER, "end transaction with webservice");
					result = XMLUtils.receiverModifyResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		};
		modify.execute();
	}

	/**
	 * Queries the customer level for the given id and, on retCode "01", sends the goldcard or
	 * silvercard broadcast so other screens can react to it.
	 */
	public void memberExInfoSearch(final String userId) {
		AsyncTask<Void, Void, MemberExInfoResult> task = new AsyncTask<Void, Void, MemberExInfoResult>() {

			private volatile boolean running = true;
			private Dialog dialog;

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
								// The level is stored even when it matches neither literal, and in
								// that case no broadcast is sent.
								memberExInfo = result.CustomerLevel;
								Intent intent = new Intent();
								// The two literals compared here are the level strings that pick
								// the goldcard and silvercard broadcast actions.
								if("金卡".equals(memberExInfo)){
									intent.setAction("com.prinoro.recharge.ui.individual.goldcard.action.broadcast");
									sendBroadcast(intent);
								}else if("银卡".equals(memberExInfo)){
									intent.setAction("com.prinoro.recharge.ui.individual.silvercard.action.broadcast");
									sendBroadcast(intent);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else
						Toast.makeText(mContext, result.retMsg,
								Toast.LENGTH_SHORT).show();
				} else {
					// Shown when doInBackground returned null because the call or the parsing
					// threw.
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
						.showProgressBar(ModifyUserDataActivity.this);
				dialog.show();
			}

			@Override
			protected MemberExInfoResult doInBackground(Void... params) {
				MemberExInfoResult result = null;
				try {
					Log.i(TAG_MEMBER_EX, "begin transaction with webservice");
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String flowNo = format.format(new Date());
					SoapObject soapObject = new SoapObject(NAMESPACE_MEMBER_EX,
							METHOD_NAME_MEMBER_EX);
					// Signed the same way as the profile query: the upper-case MD5 of
					// "FlowNo=…&UserID=…".
					soapObject.addProperty(
							"requestXML",
							XMLUtils.generateMemberExInfoXML(
									flowNo,
									userId,
									MD5.md5(
											"FlowNo=" + flowNo + "&UserID="
													+ userId).toUpperCase()));
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(soapObject);
					HttpTransportSE httpTransportSE = new HttpTransportSE(URL_MEMBER_EX);
					httpTransportSE.call(SOAP_ACTION_MEMBER_EX, envelope);
					SoapPrimitive soapPrimitive = (SoapPrimitive) envelope
							.getResponse();
					String resultData = soapPrimitive.toString();
					Log.i(TAG_MEMBER_EX, "end transaction with webservice");
					result = XMLUtils.receiverMemberExInfoResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		};
		task.execute();
	}

}
