/*
 * Shows the cards linked to the logged-in account, with an inline login form in their place when
 * no one is logged in. onResume chooses between the two states from the shared Message.isLogin
 * flag. When logged out it shows the form and refills saved credentials; when logged in it calls
 * memberSearch with the static User.userId. The login button runs remember and then login, and a
 * successful login sets the shared login state and starts memberExInfoSearch and memberSearch.
 * Each of the three web calls is an AsyncTask that builds a timestamp flow number and an MD5
 * signature, posts a SOAP 1.1 request off the UI thread and handles the parsed result back on the
 * UI thread.
 */
package com.prinoro.recharge.ui.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.individual.MemberExInfoResult;
import com.prinoro.recharge.logic.login.LoginResult;
import com.prinoro.recharge.logic.login.MemberCardInfo;
import com.prinoro.recharge.logic.login.MemberCardInfoResult;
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
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Activity：提油卡查询
 */
public class GetMemberCardSearchActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout ll_net_warn_getmembercard_search;// 网络监测
	/**
	 * Static, so the last fetched card list outlives this activity instance and can be read from
	 * other classes. It is replaced only when memberSearch gets a non-empty card string.
	 */
	public static List<MemberCardInfo> memberCardInfos;
	private MyListAdapter adapter;
	private ListView lv_getmembercard_search_list;
	private Button btright;

	private LinearLayout login_getmembercard_search;
	private EditText et_login_getmembercard_search_password;// 密码
	private EditText et_login_getmembercard_search_uesrname;// 账号
	private CheckBox cb_remind_password;// 记住密码按钮
	private Button bt_getmembercard_search_login;
	private SharedPreferences sp;

	/**
	 * The field initializer captures the activity itself, which is then used for toasts and the
	 * network check.
	 */
	private Context mContext = this;
	private User user;
	/* 调用的方法的命名空间 */
	private static final String NAMESPACE_GET_MEMBER_CARD = "http://tempuri.org/";
	/* WebService地址 */
	private static final String URL_GET_MEMBER_CARD = "http://203.0.113.10:65502/MobileRechargeService.svc";
	/* 调用的方法名称 */
	private static final String METHOD_NAME_GET_MEMBER_CARD = "GetErpCardList";
	/* 调用的方法的Action */
	final String SOAP_ACTION_GET_MEMBER_CARD = "http://tempuri.org/IMobileRechargeService/GetErpCardList";
	private static final String TAG_GET_MEMBER_CARD = "SendGetMemberCardRequest";
	/* 调用的方法的命名空间 */
	private static final String NAMESPACE_MEMBER_EX = "http://tempuri.org/";
	/* WebService地址 */
	private static final String URL_MEMBER_EX = "http://203.0.113.10:65502/MobileRechargeService.svc";
	/* 调用的方法名称 */
	private static final String METHOD_NAME_MEMBER_EX = "GetCustomerExInfo";
	/* 调用的方法的Action */
	final String SOAP_ACTION_MEMBER_EX = "http://tempuri.org/IMobileRechargeService/GetCustomerExInfo";
	private static final String TAG_MEMBER_EX = "MemberExInfoRequest";
	/**
	 * Holds the last customer level returned by memberExInfoSearch. Because it is static, it
	 * survives across instances of this activity.
	 */
	private static String memberExInfo;

	private static final String NAMESPACE = "http://tempuri.org/";

	/* WebService地址 */
	private static final String URL = "http://203.0.113.10:65502/MobileRechargeService.svc";

	/* 调用的方法名称 */
	private static final String METHOD_NAME = "UserLogin";

	/* 调用的方法的Action */
	final String SOAP_ACTION = "http://tempuri.org/IMobileRechargeService/UserLogin";

	private static final String TAG = "SendLoginRequest";
	private View head_lv_getmembercard_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_getmembercard_search);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// factory comes from BaseActivity. The warning bar is re-evaluated every time the screen
		// comes back to the foreground, not only when it is created.
		if (factory.createInitEngine().NetIsAvailable(mContext)) {
			ll_net_warn_getmembercard_search.setVisibility(View.GONE);
		} else {
			ll_net_warn_getmembercard_search.setVisibility(View.VISIBLE);
		}
		// Message.isLogin is global, so a login or logout on another screen takes effect here at
		// the next resume. While logged in, the card list is fetched again on every resume.
		if(!Message.isLogin){
			login_getmembercard_search.setVisibility(View.VISIBLE);// 显示登录信息
			// When the preference is unset, isMemory defaults to "No", which empties both fields.
			setNP(sp.getString("isMemory", "No"));
		}else{
			memberSearch(User.userId);
			login_getmembercard_search.setVisibility(View.GONE);
			btright.setVisibility(View.VISIBLE);
		}
	}

	public void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_title_text);
		tvTitle.setText("提油卡查询");
		Button btLeft = (Button) findViewById(R.id.bt_left);
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setOnClickListener(this);
		
		btright = (Button) findViewById(R.id.bt_right);
		btright.setOnClickListener(this);
		
		/**
		 * 网络监测提示View
		 */
		ll_net_warn_getmembercard_search = (LinearLayout) findViewById(R.id.ll_net_warn_getmembercard_search);

		// The login widgets use generic ids shared with the login form layout rather than ids
		// specific to this screen.
		login_getmembercard_search=(LinearLayout) findViewById(R.id.login_recharge_public);
		et_login_getmembercard_search_uesrname=(EditText) findViewById(R.id.et_username_login);
		et_login_getmembercard_search_password=(EditText) findViewById(R.id.et_password_login);
		bt_getmembercard_search_login=(Button) findViewById(R.id.bt_login_confirm_public);
		bt_getmembercard_search_login.setOnClickListener(this);		
		cb_remind_password=(CheckBox) findViewById(R.id.cb_remind_password);
		// This is the same preferences file that remember writes and setNP reads.
		sp=this.getSharedPreferences("saveNP", Context.MODE_PRIVATE);
		lv_getmembercard_search_list = (ListView)findViewById(R.id.lv_getmembercard_search_list);
	}
	
	/**
	 * Any value other than "Yes" or "No" leaves the fields unchanged.
	 */
	public void setNP(String isMemory){
		if ("Yes".equals(isMemory)) {
			et_login_getmembercard_search_uesrname.setText(sp.getString("Name", ""));
			et_login_getmembercard_search_password.setText(sp.getString("Password", ""));
		}else if("No".equals(isMemory)){
			et_login_getmembercard_search_uesrname.setText("");
			et_login_getmembercard_search_password.setText("");
		}
	}
	
	/**
	 * When checked, stores the trimmed username and password as typed and sets isMemory to "Yes".
	 * When unchecked, sets "No" and removes only the password, so the stored username remains.
	 */
	public void remember(boolean ischecked){
		if (ischecked) {
			// sp is already assigned in initView, so this fallback matters only if remember runs
			// before initView.
			if (sp == null) {
				sp = this.getSharedPreferences("saveNP",
						Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = sp.edit();// 获取编辑器
			editor.putString("Name", et_login_getmembercard_search_uesrname.getText()
					.toString().trim());
			editor.putString("Password", et_login_getmembercard_search_password.getText()
					.toString().trim());
			editor.putString("isMemory", "Yes");
			
			// commit finishes before login is called, so what is saved does not depend on whether
			// the login succeeds.
			editor.commit();// 提交修改
		} else if (!ischecked) {
			if (sp == null) {
				sp = this.getSharedPreferences("saveNP",
						Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = sp.edit();// 获取编辑器
			editor.putString("isMemory", "No");
			editor.remove("Password");
			editor.commit();// 提交修改
		}
	}
	
	/**
	 * Each successful fetch builds a new adapter instead of updating the existing one.
	 */
	public void loadingData(List<MemberCardInfo> memberCardInfos) {
		adapter=new MyListAdapter(memberCardInfos);
		lv_getmembercard_search_list.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			// Switches the static MainActivity tab host to its first tab.
			MainActivity.tabHost.setCurrentTab(0);
			break;
		//退出登录事件	
		case R.id.bt_right:
			// Logout only clears the local flag and notifies other screens through a broadcast; no
			// web call is made and User.userId is left as it is. Calling onResume directly runs
			// the state check again so the login form reappears.
			Message.isLogin = false;
			btright.setVisibility(View.GONE);
			Intent intent_logout=new Intent();
			intent_logout.setAction("com.prinoro.recharge.ui.individual.normalcard.action.broadcast");
			sendBroadcast(intent_logout);
			onResume();
			break;
		case R.id.bt_login_confirm_public:
			// Both fields are checked after trimming, so input made only of spaces counts as
			// empty.
			if( "".equals(et_login_getmembercard_search_uesrname.getText().toString().trim())){
				Toast.makeText(mContext, "请输入帐户名", Toast.LENGTH_SHORT).show();
			}else if( "".equals(et_login_getmembercard_search_password.getText().toString().trim())){
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
			}else{
				// Credentials are saved or cleared before the network call, using the password as
				// typed rather than its hash.
				remember(cb_remind_password.isChecked());
				try {
					// The password sent is the uppercase hex MD5 of the trimmed input. The MD5
					// exceptions are only printed, so if hashing fails no login request is made
					// and no message is shown.
					login(et_login_getmembercard_search_uesrname.getText().toString().trim(),
							MD5.md5(et_login_getmembercard_search_password.getText().toString().trim()).toUpperCase());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, which reports the key as unhandled and never calls the
		// superclass handler.
		return false;
	}

	/**
	 * onPreExecute shows a progress dialog on the UI thread, doInBackground makes the SOAP call,
	 * and onPostExecute dismisses the dialog and applies the result. When this is called, password
	 * is already an uppercase MD5 hex string.
	 */
	public void login(final String username, final String password) {

		AsyncTask<Void, Void, LoginResult> tasks = new AsyncTask<Void, Void, LoginResult>() {
			private Dialog dialog;
			private volatile boolean running = true;

			protected void onPostExecute(LoginResult result) {
				super.onPostExecute(result);
				if (dialog != null)
					dialog.dismiss();
				if (result != null) {
					Log.i(TAG, "login result code:" + result.retCode);
					// Only retCode "07" counts as success here; any other code shows the server's
					// retMsg. userId and customerName are static on User, while flowNo, username
					// and memberSign go on this activity's own User instance.
					if ("07".equals(result.retCode)) {
						Log.i(TAG, "login succrss");
						Message.isLogin = true;
						user = new User();
						user.flowNo = result.flowNo;
						User.userId = result.userId;
						user.username = result.username;
						User.customerName = result.customerName;
						user.memberSign = result.memberSign;
						
						Toast.makeText(mContext, "登陆成功", Toast.LENGTH_SHORT).show();
						// Both follow-up requests start at once, each with its own progress
						// dialog, and the order in which they finish is not fixed.
						memberExInfoSearch(User.userId);
						memberSearch(User.userId);
						login_getmembercard_search.setVisibility(View.GONE);
						btright.setVisibility(View.VISIBLE);					
					} else {
						Toast.makeText(mContext, result.retMsg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// A null result comes back whenever doInBackground caught an exception during
					// the call or the parse.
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
				dialog = AlertUtils.showProgressBar(GetMemberCardSearchActivity.this);
				dialog.show();
			}

			@Override
			protected LoginResult doInBackground(Void... param) {
				LoginResult result = null;
				try {
					Log.i(TAG, "begin transaction with webservice");
					// The pattern yyyyMMddHHmmss gives a 14-digit local timestamp, so two requests
					// within the same second share a flow number.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String flowNo = sdf.format(new Date());
					SoapObject mSoapObject = new SoapObject(NAMESPACE,
							METHOD_NAME);
					// The signature is the uppercase MD5 of
					// "FlowNo=<flow>&UserName=<name>&Password=<hash>". The password value is
					// already hashed, so it is hashed again as part of this string.
					mSoapObject.addProperty(
									"requestXML",
									XMLUtils.generateLoginXML(flowNo, username, password,MD5.md5("FlowNo="+flowNo+"&UserName="+username+"&Password="+password).toUpperCase()));
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// dotNet = true makes ksoap2 format the request in the style a .NET service
					// expects, for example namespace-qualified parameters.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(mSoapObject);
					HttpTransportSE ht = new HttpTransportSE(URL);
					ht.call(SOAP_ACTION, envelope);// 调用WebService
					// The response must be a single primitive holding an XML string. Any other
					// shape throws a ClassCastException, which is caught below and returns null.
					SoapPrimitive object = (SoapPrimitive) envelope
							.getResponse();
					String resultData = object.toString();
					Log.i(TAG, "end transaction with webservice");
					// 接收返回结果
					result = XMLUtils.receiverLoginResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

		};
		tasks.execute();
	}
	
	public void memberSearch(final String userId) {
		AsyncTask<Void, Void, MemberCardInfoResult> tasks = new AsyncTask<Void, Void, MemberCardInfoResult>() {
			private Dialog dialog;
			private volatile boolean running = true;
			protected void onPostExecute(MemberCardInfoResult result) {
				super.onPostExecute(result);
				if (dialog != null)
					dialog.dismiss();
				if (result != null) {
					Log.i(TAG_GET_MEMBER_CARD, "membercard result code:" + result.retCode);
					// For the card list, success is retCode "01", not the "07" used by login.
					if ("01".equals(result.retCode)) {
						Log.i(TAG_GET_MEMBER_CARD, "membercard succrss");
						try {
							// A missing or empty ErpCardNumbers leaves the previous adapter and
							// list on screen and shows no message.
							if (result.ErpCardNumbers != null
									&& !"".equalsIgnoreCase(result.ErpCardNumbers)) {
								memberCardInfos = XMLUtils.parseMemberCardInfoStringtoObject(result.ErpCardNumbers);
								loadingData(memberCardInfos);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Reached when the card string cannot be parsed or loadingData throws.
							Toast.makeText(mContext, "网络或服务器错误", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					// Reached when the request or its parse threw in doInBackground.
					Toast.makeText(mContext, "请检查网络是否连接或者是否已下挂提油卡", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			protected void onCancelled() {
				Log.i(TAG_GET_MEMBER_CARD, "task be cancel");
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(GetMemberCardSearchActivity.this);
				dialog.show();
			}

			@Override
			protected MemberCardInfoResult doInBackground(Void... param) {
				MemberCardInfoResult result = null;
				try {
					Log.i(TAG_GET_MEMBER_CARD, "begin transaction with webservice");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String flowNo = sdf.format(new Date());
					SoapObject mSoapObject = new SoapObject(NAMESPACE_GET_MEMBER_CARD,
							METHOD_NAME_GET_MEMBER_CARD);
					mSoapObject.addProperty(
									"requestXML",
									XMLUtils.generateMemberCardXML(flowNo, userId,MD5.md5("FlowNo="+flowNo+"&UserID="+userId).toUpperCase()));
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(mSoapObject);
					HttpTransportSE ht = new HttpTransportSE(URL_GET_MEMBER_CARD);
					ht.call(SOAP_ACTION_GET_MEMBER_CARD, envelope);// 调用WebService
					SoapPrimitive object = (SoapPrimitive) envelope
							.getResponse();
					String resultData = object.toString();
					Log.i(TAG_GET_MEMBER_CARD, "end transaction with webservice");
					// 接收返回结果
					result = XMLUtils.receiverMemberCardInfoResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

		};
		tasks.execute();
	}
	
	public void memberExInfoSearch(final String userId) {
		AsyncTask<Void, Void, MemberExInfoResult> tasks = new AsyncTask<Void, Void, MemberExInfoResult>() {
			private Dialog dialog;
			private volatile boolean running = true;
			protected void onPostExecute(MemberExInfoResult result) {
				super.onPostExecute(result);
				if (dialog != null)
					dialog.dismiss();
				if (result != null) {
					Log.i(TAG_MEMBER_EX, "memberexinfo result code:" + result.retCode);
					// A "01" result is stored in memberExInfo, but only the levels 金卡 and 银卡 send
					// a broadcast, each with its own action. Any other level is stored without
					// notifying anyone.
					if ("01".equals(result.retCode)) {
						Log.i(TAG_MEMBER_EX, "memberexinfo search succrss");
						try {
							if (result.CustomerLevel != null
									&& !"".equalsIgnoreCase(result.CustomerLevel)) {
								memberExInfo = result.CustomerLevel;
								Intent intent=new Intent();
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
					} else {
						// Any non-"01" code shows the server's message as a toast.
						Toast.makeText(mContext, result.retMsg,
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "请检查网络是否连接或网络状况不好", Toast.LENGTH_SHORT)
							.show();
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
				dialog = AlertUtils.showProgressBar(GetMemberCardSearchActivity.this);
				dialog.show();
			}

			@Override
			protected MemberExInfoResult doInBackground(Void... param) {
				MemberExInfoResult result = null;
				try {
					Log.i(TAG_MEMBER_EX, "begin transaction with webservice");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					String flowNo = sdf.format(new Date());
					SoapObject mSoapObject = new SoapObject(NAMESPACE_MEMBER_EX,
							METHOD_NAME_MEMBER_EX);
					mSoapObject.addProperty(
									"requestXML",
									XMLUtils.generateMemberExInfoXML(flowNo, userId,MD5.md5("FlowNo="+flowNo+"&UserID="+userId).toUpperCase()));
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(mSoapObject);
					HttpTransportSE ht = new HttpTransportSE(URL_MEMBER_EX);
					ht.call(SOAP_ACTION_MEMBER_EX, envelope);// 调用WebService
					SoapPrimitive object = (SoapPrimitive) envelope
							.getResponse();
					String resultData = object.toString();
					Log.i(TAG_MEMBER_EX, "end transaction with webservice");
					// 接收返回结果
					result = XMLUtils.receiverMemberExInfoResult(resultData);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		
		};
		tasks.execute();
	}
	

	/**
	 * Binds each card into a row showing its 1-based position, CardXlh and DisBkbur. It reads from
	 * the list passed in, not from the static field.
	 */
	private class MyListAdapter extends BaseAdapter {

		private List<MemberCardInfo> memberCardInfos;

		// 构造方法
		public MyListAdapter(List<MemberCardInfo> memberCardInfos) {
			this.memberCardInfos = memberCardInfos;
		}

		@Override
		public int getCount() {
			return memberCardInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(
						R.layout.item_getmembercard_search_list, null);

			// Prints the card's CardXlh to standard output every time a row is bound, including
			// when a view is reused.
			System.out.println(memberCardInfos.get(position).CardXlh
					+ "------------------------");

			// The row number shown is position + 1, so the first card is labeled 1.
			MemberCardInfo memberCardInfo = memberCardInfos.get(position);

			// 初始化View
			TextView tv_getmembercard_position = (TextView) convertView
					.findViewById(R.id.tv_getmembercard_position);
			TextView tv_getmembercard_number = (TextView) convertView
					.findViewById(R.id.tv_getmembercard_number);
			TextView tv_getmembercard_company = (TextView) convertView
					.findViewById(R.id.tv_getmembercard_company);

			// 为View赋值
			tv_getmembercard_position.setText(String.valueOf(position + 1));
			tv_getmembercard_number.setText(memberCardInfo.CardXlh);
			tv_getmembercard_company.setText(memberCardInfo.DisBkbur);

			// The alternation matches the consumption list: even positions are light blue and odd
			// positions white. The color is reset on every call because recycled views keep their
			// old background.
			int color[] = { Color.rgb(219, 238, 244), Color.WHITE };
			int colorPos = position % color.length;
			convertView.setBackgroundColor(color[colorPos]);
			return convertView;
		}

	}
}
