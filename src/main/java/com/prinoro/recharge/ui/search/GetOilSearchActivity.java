/*
 * Shows a login form or a list of sold cards, depending on the static Message.isLogin flag.
 * onResume toggles a network warning banner; when logged out it shows the login panel and refills
 * it from the "saveNP" preferences, and when logged in it starts erpSoldCardSearch. Login runs a
 * SOAP call in an AsyncTask. Its success code stores the user in static User fields, then starts
 * both the member-level query and the card query. Each query builds a time-based flow number and
 * an upper-cased MD5 signature, posts them through ksoap2 and parses the reply on the UI thread.
 * The card reply fills the static erpSoldCards list, which MyListAdapter shows and loadingData
 * slides sideways.
 */
package com.prinoro.recharge.ui.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.individual.MemberExInfoResult;
import com.prinoro.recharge.logic.login.LoginResult;
import com.prinoro.recharge.logic.login.User;
import com.prinoro.recharge.logic.search.ErpSoldCard;
import com.prinoro.recharge.logic.search.ErpSoldCardResult;
import com.prinoro.recharge.logic.utils.AlertUtils;
import com.prinoro.recharge.logic.utils.MD5;
import com.prinoro.recharge.logic.utils.Message;
import com.prinoro.recharge.logic.utils.TimeUtils;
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
 * Serves as its own click listener: onClick dispatches on the view id for the login, back and
 * logout buttons.
 */
public class GetOilSearchActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The three endpoint groups target the same service URL and namespace but different
	 * operations; each SOAP_ACTION must name the same operation as its METHOD_NAME, or the service
	 * will not route the call.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String METHOD_NAME = "UserLogin";
	final String SOAP_ACTION = "http://tempuri.org/IMobileRechargeService/UserLogin";

	private static final String NAMESPACE_ERP_SOLD_CARD = "http://tempuri.org/";
	private static final String URL_ERP_SOLD_CARD = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String METHOD_NAME_ERP_SOLD_CARD = "GetErpSoldOrNotList";
	final String SOAP_ACTION_ERP_SOLD_CARD = "http://tempuri.org/IMobileRechargeService/GetErpSoldOrNotList";

	private static final String NAMESPACE_MEMBER_EX = "http://tempuri.org/";
	private static final String URL_MEMBER_EX = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String METHOD_NAME_MEMBER_EX = "GetCustomerExInfo";
	final String SOAP_ACTION_MEMBER_EX = "http://tempuri.org/IMobileRechargeService/GetCustomerExInfo";

	private static final String TAG = "SendLoginRequest";
	private static final String TAG_ERP_SOLD_CARD = "SendGetErpSoldCardRequest";
	private static final String TAG_MEMBER_EX = "MemberExInfoRequest";

	private Button btright;
	private EditText et_login_getoil_search_uesrname;
	private EditText et_login_getoil_search_password;
	private Button bt_getoil_search_login;
	private CheckBox cb_remind_password;
	private SharedPreferences sp;
	private User user;
	private ListView lv_getoil_search_list;
	private HorizontalScrollView hsv_getoil_search;
	private LinearLayout ll_getoil_search;
	private MyListAdapter adapter;
	private View head_lv_getoil_search;
	private LinearLayout login_getoil_search;
	private LinearLayout ll_net_warn_getoil_search;
	/**
	 * Holds the last successfully parsed card list and is shared by every instance of this
	 * activity; each successful card query replaces it.
	 */
	public static List<ErpSoldCard> erpSoldCards;
	int i = 0;

	private Context mContext;
	/**
	 * Holds the CustomerLevel from the last successful member query and decides which level
	 * broadcast is sent.
	 */
	private static String memberExInfo;

	/**
	 * Keeps the activity itself as the Context used for toasts and the network check.
	 */
	public GetOilSearchActivity() {
		mContext = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_getoil_search_activity);
		// initView must run here, before onResume, because onResume reads sp, the banner, the
		// login panel and btright, which initView assigns.
		initView();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Network state is checked only when the activity resumes, so the banner keeps that state
		// until the next resume.
		boolean net_is_available = factory.createInitEngine().NetIsAvailable(
				mContext);
		if (net_is_available) {
			ll_net_warn_getoil_search.setVisibility(View.GONE);
		} else {
			ll_net_warn_getoil_search.setVisibility(View.VISIBLE);
		}
		if (!Message.isLogin) {
			login_getoil_search.setVisibility(View.VISIBLE);
			// The default "No" means a first run with no saved preference clears both fields.
			setNP(sp.getString("isMemory", "No"));
		} else {
			// Runs on every resume while logged in, so returning to this screen re-queries the
			// card list and shows the progress dialog again.
			erpSoldCardSearch(User.userId);
			login_getoil_search.setVisibility(View.GONE);
			btright.setVisibility(View.VISIBLE);

		}

	}

	public void initView() {
		TextView tv = (TextView) findViewById(R.id.tv_title_text);
		tv.setText("已售未提");
		Button btleft = (Button) findViewById(R.id.bt_left);
		btleft.setVisibility(View.VISIBLE);
		btleft.setOnClickListener(this);

		btright = (Button) findViewById(R.id.bt_right);
		btright.setOnClickListener(this);

		ll_net_warn_getoil_search = (LinearLayout) findViewById(R.id.ll_net_warn_getoil_search);
		// The login panel comes from a layout id shared with other screens, so its field and
		// button ids are the shared "_login" and "_public" ones.
		login_getoil_search = (LinearLayout) findViewById(R.id.login_recharge_public);

		et_login_getoil_search_uesrname = (EditText) findViewById(R.id.et_username_login);

		et_login_getoil_search_password = (EditText) findViewById(R.id.et_password_login);

		bt_getoil_search_login = (Button) findViewById(R.id.bt_login_confirm_public);
		bt_getoil_search_login.setOnClickListener(this);

		cb_remind_password = (CheckBox) findViewById(R.id.cb_remind_password);
		// The "saveNP" file holds the keys Name, Password and isMemory, which remember writes and
		// setNP reads back.
		sp = getSharedPreferences("saveNP", Context.MODE_PRIVATE);

		lv_getoil_search_list = (ListView) findViewById(R.id.lv_getoil_search_list);
		hsv_getoil_search = (HorizontalScrollView) findViewById(R.id.hsv_getoil_search);
		ll_getoil_search = (LinearLayout) findViewById(R.id.ll_getoil_search);

	}

	/**
	 * @param isMemory
	 *            根据是否记住密码填充或清空用户名和密码框
	 */
	public void setNP(String isMemory) {

		// Only "Yes" and "No" act: any other stored value leaves both fields as they are.
		if ("Yes".equals(isMemory)) {

			et_login_getoil_search_uesrname.setText(sp.getString("Name",
					""));

			et_login_getoil_search_password.setText(sp.getString("Password",
					""));

		} else if ("No".equals(isMemory)) {

			et_login_getoil_search_uesrname.setText("");

			et_login_getoil_search_password.setText("");
		}

	}

	/**
	 * 
	 * 用户名密码记忆方法
	 */
	public void remember(boolean ischecked) {
		// 如果点击了记住密码按钮
		if (ischecked == true) {
			// The null check lets remember run even if initView has not yet assigned sp.
			if (sp == null)
				sp = getSharedPreferences("saveNP", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();

			editor.putString("Name", et_login_getoil_search_uesrname
					.getText().toString().trim());

			editor.putString("Password", et_login_getoil_search_password
					.getText().toString().trim());

			// This "Yes" makes setNP refill both fields on the next resume while logged out.
			editor.putString("isMemory", "Yes");
			editor.commit();

		} else if (ischecked == false) {
			if (sp == null)
				sp = getSharedPreferences("saveNP", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("isMemory", "No");
			// Unchecking removes only Password and keeps Name; setNP still clears both fields,
			// because isMemory is now "No".
			editor.remove("Password");
			editor.commit();
		}
	}

	/**
	 * Each call builds a new adapter over the given list, so the previous adapter and its rows are
	 * dropped.
	 */
	public void loadingData(List<ErpSoldCard> erpSoldCards) {

		adapter = new MyListAdapter(erpSoldCards);
		lv_getoil_search_list.setAdapter(adapter);

		// The width of the first row only, measured without limits, gives the full row width,
		// including columns past the screen edge.
		int wid = getListViewWidthBasedOnChildren(lv_getoil_search_list);

		Log.i(TAG, "wid:" + wid);

		// Slides the container from 0 to windowWidth − rowWidth over 4 s. For a 1500 px row on a
		// 1080 px screen it moves left by 420 px, so the right-hand columns come into view. The
		// end state is not kept, so the rows return to their start. If the row is narrower than
		// the screen, the offset is positive and the rows slide right.
		Animation animation = new TranslateAnimation(0, -wid
				+ getWindowWidth(), 0, 0);
		animation.setDuration(4000);
		ll_getoil_search.startAnimation(animation);

	}

	/**
	 * Reads the pixel width of the default display, which loadingData uses to work out how far to
	 * slide the rows.
	 */
	public int getWindowWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		return dm.widthPixels;

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.bt_login_confirm_public:

			// Fields are trimmed before the empty check. A blank field shows a toast and breaks
			// out of the switch, so no preference is written and no request is sent.
			if ("".equals(et_login_getoil_search_uesrname.getText().toString()
					.trim())) {
				Toast.makeText(mContext, "请输入帐户名", Toast.LENGTH_SHORT).show();
				break;
			}
			if ("".equals(et_login_getoil_search_password.getText().toString()
					.trim())) {
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
				break;
			}
			// Credentials are saved or cleared before the request, so this happens even if the
			// login later fails.
			remember(cb_remind_password.isChecked());
			try {
				// The password is hashed and upper-cased here, so neither the service nor the
				// preferences-free login path sees the typed text. If MD5 throws, login is skipped
				// and only the stack trace is printed.
				login(
						et_login_getoil_search_uesrname.getText().toString()
								.trim(),
						MD5.md5(
								et_login_getoil_search_password.getText()
										.toString().trim()).toUpperCase());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			break;
		case R.id.bt_left:
			// Switches the static tab host in MainActivity to its first tab.
			MainActivity.tabHost.setCurrentTab(0);
			break;
		case R.id.bt_right:

			// Logout clears the shared flag, hides this button and broadcasts the normal-card
			// action. It then calls onResume directly, which shows the login panel again and
			// refills it from the preferences.
			Message.isLogin = false;
			btright.setVisibility(View.GONE);

			Intent intent = new Intent();
			intent.setAction("com.prinoro.recharge.ui.individual.normalcard.action.broadcast");
			sendBroadcast(intent);
			onResume();

			break;

		default:
			break;

		}
	}

	/**
	 * Returns false for every key and never calls the superclass, so this activity's default key
	 * handling is skipped and each key event is reported as not handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	/**
	 * The progress dialog is shown in onPreExecute and dismissed first thing in onPostExecute,
	 * whatever the result; the SOAP call runs in doInBackground.
	 */
	public void login(final String username, final String password) {
		new AsyncTask<Void, Void, LoginResult>() {
			private volatile boolean running = true;
			private Dialog dialog;

			protected void onPostExecute(LoginResult result) {
				super.onPostExecute(result);

				if (dialog != null) {
					dialog.dismiss();
				}

				if (result != null) {
					Log.i(TAG, "login result code:" + result.retCode);
					Log.i(TAG, "back result------>" + result.userId + "------>"
							+ result.flowNo + "---->"
							+ result.username + "---->"
							+ result.customerName + "---->"
							+ result.memberSign);
					// "07" is the only code treated as success; any other code shows the service's
					// retMsg.
					if ("07".equals(result.retCode)) {
						Log.i(TAG, "login succrss");
						Message.isLogin = true;
						// userId and customerName are written to static User fields and read
						// elsewhere, for example by onResume. flowNo, username and memberSign go
						// only to this new User instance.
						user = new User();
						user.flowNo = result.flowNo;
						User.userId = result.userId;
						user.username = result.username;
						User.customerName = result.customerName;
						user.memberSign = result.memberSign;

						Toast.makeText(mContext, "登陆成功", Toast.LENGTH_SHORT)
								.show();
						// Both follow-up queries start right after login, and each shows and
						// dismisses its own progress dialog.
						memberExInfoSearch(User.userId);
						erpSoldCardSearch(User.userId);
						login_getoil_search.setVisibility(View.GONE);
						btright.setVisibility(View.VISIBLE);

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

			protected void onPreExecute() {
				super.onPreExecute();

				dialog = AlertUtils.showProgressBar(GetOilSearchActivity.this);
				dialog.show();
			}

			@Override
			protected LoginResult doInBackground(Void... params) {
				LoginResult loginResult = null;
				try {
					Log.i(TAG, "begin transaction with webservice");

					// The flow number is the current local time as a 14-digit string to the
					// second, so two requests in the same second carry the same value.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String flowNo = sdf.format(new Date());

					SoapObject soapObject = new SoapObject(NAMESPACE,
							METHOD_NAME);

					// The signature is the MD5 of
					// "FlowNo=<flowNo>&UserName=<username>&Password=<password>", upper-cased. The
					// password placed there is the hash passed in from onClick, so it is hashed a
					// second time inside the signature.
					soapObject.addProperty(
							"requestXML",
							XMLUtils.generateLoginXML(flowNo, username,
									password, MD5.md5(
											"FlowNo=" + flowNo + "&UserName="
													+ username + "&Password="
													+ password).toUpperCase()));

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					// dotNet selects the .NET form of the serialized request, which this service
					// expects.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(soapObject);
					HttpTransportSE ht = new HttpTransportSE(URL);

					ht.call(SOAP_ACTION, envelope);
					// The reply is expected to be a single string of XML. Any other response type
					// throws a ClassCastException, which the catch below turns into a null result.
					SoapPrimitive soapPrimitive = (SoapPrimitive) envelope
							.getResponse();
					String result = soapPrimitive.toString();
					Log.i(TAG, "end transaction with webservice");

					loginResult = XMLUtils.receiverLoginResult(result);

				} catch (Exception e) {
					e.printStackTrace();
				}

				return loginResult;
			}
		}.execute();
	}

	/**
	 * Same dialog and task pattern as login, but success is "01" and the parsed list is shown
	 * through loadingData.
	 */
	public void erpSoldCardSearch(final String userId) {
		new AsyncTask<Void, Void, ErpSoldCardResult>() {
			private Dialog dialog;
			private volatile boolean running = true;

			protected void onPostExecute(ErpSoldCardResult result) {
				super.onPostExecute(result);

				if (dialog != null) {
					dialog.dismiss();
				}

				if (result != null) {

					Log.i(TAG_ERP_SOLD_CARD, "erpcard sold or not result code:"
							+ result.retCode);
					if ("01".equals(result.retCode)) {

						Log.i(TAG_ERP_SOLD_CARD, "erpcard sold or not search succrss");

						try {
							// An empty or null list string counts as success: the previous list
							// and adapter stay on screen and no message is shown.
							if (result.erpSoldOrNotList != null
									&& !"".equalsIgnoreCase(result.erpSoldOrNotList)) {

								// The static field is assigned here, not a local variable, so the
								// parsed list stays available after the task ends. A parse error
								// shows a toast and leaves the previous list.
								erpSoldCards = XMLUtils
										.parseErpSoldCardStringtoObject(result.erpSoldOrNotList);
								loadingData(erpSoldCards);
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
					// A null result shows this message only; no list is loaded.
					Toast.makeText(mContext, "请检查网络是否连接或者是否已下挂提油卡",
							Toast.LENGTH_SHORT).show();

				}

			}

			@Override
			protected void onCancelled() {
				Log.i(TAG_ERP_SOLD_CARD, "task be cancel");
				running = false;
			}

			protected void onPreExecute() {
				super.onPreExecute();

				dialog = AlertUtils.showProgressBar(GetOilSearchActivity.this);
				dialog.show();
			}

			@Override
			protected ErpSoldCardResult doInBackground(Void... params) {
				ErpSoldCardResult erpSoldCardResult = null;
				try {
					Log.i(TAG_ERP_SOLD_CARD, "begin transaction with webservice");

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String flowNo = sdf.format(new Date());

					SoapObject soapObject = new SoapObject(NAMESPACE_ERP_SOLD_CARD,
							METHOD_NAME_ERP_SOLD_CARD);

					// The card query signs only the flow number and user id: the MD5 of
					// "FlowNo=<flowNo>&UserID=<userId>", upper-cased.
					soapObject.addProperty("requestXML", XMLUtils
							.generateMemberCardXML(flowNo, userId, MD5.md5(
									"FlowNo=" + flowNo + "&UserID=" + userId)
									.toUpperCase()));

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(soapObject);
					HttpTransportSE ht = new HttpTransportSE(URL_ERP_SOLD_CARD);

					ht.call(SOAP_ACTION_ERP_SOLD_CARD, envelope);
					SoapPrimitive soapPrimitive = (SoapPrimitive) envelope
							.getResponse();
					String result = soapPrimitive.toString();
					Log.i(TAG_ERP_SOLD_CARD, "end transaction with webservice");

					erpSoldCardResult = XMLUtils.receiverErpSoldCardResult(result);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return erpSoldCardResult;
			}

		}.execute();
	}

	/**
	 * Fetches the member level for a logged-in user and broadcasts an action that matches it;
	 * login calls it once after a successful login.
	 */
	public void memberExInfoSearch(final String userId) {
		new AsyncTask<Void, Void, MemberExInfoResult>() {
			private Dialog dialog;
			private volatile boolean running = true;

			protected void onPostExecute(MemberExInfoResult result) {
				super.onPostExecute(result);

				if (dialog != null) {
					dialog.dismiss();
				}

				if (result != null) {

					Log.i(TAG_MEMBER_EX, "memberexinfo result code:" + result.retCode);
					Log.i(TAG_MEMBER_EX, "userinfo result--->"
							+ result.CustomerLevel);
					if ("01".equals(result.retCode)) {

						Log.i(TAG_MEMBER_EX, "memberexinfo search succrss");
						try {
							// The level is stored only when it is non-empty. Two values each send
							// their own broadcast action; any other level is stored, but nothing
							// is broadcast.
							if (result.CustomerLevel != null && !"".equalsIgnoreCase(result.CustomerLevel)) {
								memberExInfo = result.CustomerLevel;
								
								Intent intent = new Intent();
								if ("金卡".equals(memberExInfo)) {
									intent.setAction("com.prinoro.recharge.ui.individual.goldcard.action.broadcast");
									sendBroadcast(intent);
								} else if ("银卡".equals(memberExInfo)) {
									intent.setAction("com.prinoro.recharge.ui.individual.silvercard.action.broadcast");
									sendBroadcast(intent);
								}
								
							}
							

						} catch (Exception e) {

							// Errors here are only printed, with no toast, unlike the card query.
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

			protected void onPreExecute() {
				super.onPreExecute();

				dialog = AlertUtils.showProgressBar(GetOilSearchActivity.this);
				dialog.show();
			}

			@Override
			protected MemberExInfoResult doInBackground(Void... params) {
				MemberExInfoResult memberExInfoResult = null;
				try {
					Log.i(TAG_MEMBER_EX, "begin transaction with webservice");

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMddHHmmss");
					String flowNo = sdf.format(new Date());

					SoapObject soapObject = new SoapObject(NAMESPACE_MEMBER_EX,
							METHOD_NAME_MEMBER_EX);

					// Signed the same way as the card query, using
					// "FlowNo=<flowNo>&UserID=<userId>".
					soapObject
							.addProperty("requestXML", XMLUtils
									.generateMemberExInfoXML(flowNo, userId,
											MD5.md5(
													"FlowNo=" + flowNo
															+ "&UserID="
															+ userId)
													.toUpperCase()));

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(soapObject);
					HttpTransportSE ht = new HttpTransportSE(URL_MEMBER_EX);

					ht.call(SOAP_ACTION_MEMBER_EX, envelope);
					SoapPrimitive soapPrimitive = (SoapPrimitive) envelope
							.getResponse();
					String result = soapPrimitive.toString();
					Log.i(TAG_MEMBER_EX, "end transaction with webservice");

					memberExInfoResult = XMLUtils.receiverMemberExInfoResult(result);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return memberExInfoResult;
			}

		}.execute();
	}

	/**
	 * @param listview
	 * @return 获取ListView首项内容的宽度
	 */
	public int getListViewWidthBasedOnChildren(ListView listview) {

		// Only position 0 is inflated and measured. Measuring with UNSPECIFIED lets the row report
		// its natural width, unclipped by the ListView. The result is 0 when no adapter is set.
		int totalWidth = 0;
		ListAdapter adapter = listview.getAdapter();
		if (adapter != null) {
			View listItem = adapter.getView(0, null, listview);

			listItem.measure(View.MeasureSpec.UNSPECIFIED,
					View.MeasureSpec.UNSPECIFIED);

			totalWidth += listItem.getMeasuredWidth();

		}
		return totalWidth;

	}

	/**
	 * Binds each ErpSoldCard to one row. getItem and getItemId return fixed values, so the list
	 * relies only on position and getView.
	 */
	private class MyListAdapter extends BaseAdapter {

		private List<ErpSoldCard> erpSoldCards;

		public MyListAdapter(List<ErpSoldCard> erpSoldCards) {
			this.erpSoldCards = erpSoldCards;
		}

		@Override
		public int getCount() {
			return erpSoldCards.size();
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

			// A recycled row is reused, and every field is overwritten below, so no value from an
			// earlier card is left behind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_getoil_search_list, null);
			}

			ErpSoldCard erpSoldCard = erpSoldCards.get(position);

			TextView tv_getoil_position = (TextView) convertView
					.findViewById(R.id.tv_getoil_position);
			TextView tv_getoil_kunag = (TextView) convertView
					.findViewById(R.id.tv_getoil_kunag);
			TextView tv_getoil_bezei = (TextView) convertView
					.findViewById(R.id.tv_getoil_bezei);
			TextView tv_getoil_name1 = (TextView) convertView
					.findViewById(R.id.tv_getoil_name1);
			TextView tv_getoil_maktx = (TextView) convertView
					.findViewById(R.id.tv_getoil_maktx);
			TextView tv_getoil_billingunit = (TextView) convertView
					.findViewById(R.id.tv_getoil_billingunit);
			TextView tv_getoil_audat = (TextView) convertView
					.findViewById(R.id.tv_getoil_audat);
			TextView tv_getoil_oia_baselo = (TextView) convertView
					.findViewById(R.id.tv_getoil_oia_baselo);
			TextView tv_getoil_lfimg2 = (TextView) convertView
					.findViewById(R.id.tv_getoil_lfimg2);

			// Row numbers start at 1, so position 0 shows "1".
			tv_getoil_position.setText(String.valueOf(position + 1));
			// The sdabw code is matched without regard to case: S1 and S2 each map to their own
			// label, and any other value shows an empty cell.
			if ("S1".equalsIgnoreCase(erpSoldCard.sdabw)) {
				tv_getoil_kunag.setText("自提");
			} else if ("S2".equalsIgnoreCase(erpSoldCard.sdabw)) {
				tv_getoil_kunag.setText("配送");
			} else {
				tv_getoil_kunag.setText("");
			}

			tv_getoil_bezei.setText(erpSoldCard.bezei);
			tv_getoil_name1.setText(erpSoldCard.name1);
			tv_getoil_maktx.setText(erpSoldCard.maktx);
			tv_getoil_billingunit.setText(erpSoldCard.billingUnit);
			// A limit date is derived from audat, and the value shown is the day count
			// TimeUtils.getDaySub returns between that date and today's date.
			String limitDate = TimeUtils.getLimitDate(erpSoldCard.audat);
			long days = TimeUtils.getDaySub(limitDate, TimeUtils.getNowDateShort());
			tv_getoil_audat.setText(String.valueOf(days));
			tv_getoil_oia_baselo.setText(erpSoldCard.oia_baselo);
			tv_getoil_lfimg2.setText(erpSoldCard.lfimg2);
			int[] colors = new int[] { Color.rgb(219, 238, 244),
					Color.WHITE };

			// Rows alternate by position: even positions get rgb(219,238,244) and odd positions
			// white, so positions 0, 2, 4 share one colour.
			convertView.setBackgroundColor(colors[position % 2]);
			return convertView;
		}

	}

}
