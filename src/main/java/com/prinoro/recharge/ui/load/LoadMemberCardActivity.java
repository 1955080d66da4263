/*
 * Screen for attaching a member card to the logged-in account, or detaching one from it, through
 * five SOAP calls to one recharge service. When nobody is logged in it shows an embedded login
 * form. A successful login sets the shared static login state and then queries the customer level,
 * which is broadcast on to other screens. Toggling the switch loads the account's attached cards
 * into a spinner whose selection drives the detach call; with the switch off, the confirm button
 * attaches the typed card instead. Each call runs in its own AsyncTask behind a progress dialog,
 * signs its request with an uppercase MD5 over its fields, and on success re-runs onResume to
 * redraw.
 */
package com.prinoro.recharge.ui.load;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.individual.MemberExInfoResult;
import com.prinoro.recharge.logic.load.LoadMembercardResult;
import com.prinoro.recharge.logic.load.RemoveMembercardResult;
import com.prinoro.recharge.logic.login.LoginResult;
import com.prinoro.recharge.logic.login.MemberCard;
import com.prinoro.recharge.logic.login.MemberCardResult;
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
 * Login state comes from the static Message.isLogin and the user id from the static User.userId,
 * both written by login(); onResume, the switch and the buttons all branch on these two values.
 */
public class LoadMemberCardActivity extends BaseActivity implements OnClickListener {

	/**
	 * Kept as a field so the anonymous tasks and listeners can show toasts against this activity.
	 */
	private Context mContext = this;
	private EditText et_load_memberCardNo, et_load_membercard_password, et_login_membercard_uesrname,
			et_login_membercard_password;
	private Button bt_load_membercard_confirm, bt_load_membercard_login, btright;
	private CheckBox cb_remind_password;
	/**
	 * Card number currently picked in the spinner; null means nothing is picked, which the confirm
	 * button rejects while detach mode is on.
	 */
	private String membercardNo = null;
	private User user;
	private SharedPreferences sp;
	/**
	 * Parsed result of the latest card query that returned a non-empty list; static, so it
	 * outlives this activity instance.
	 */
	public static List<MemberCard> memberCards;
	/**
	 * Card numbers backing the spinner adapter, rebuilt by loadingData; the spinner listener
	 * indexes it by position, so it must stay in step with the adapter.
	 */
	public static List<String> cardlist = null;
	private ArrayAdapter<String> adapter;
	/**
	 * Mirrors the switch: true selects detach mode (spinner shown, confirm removes the selection),
	 * false selects attach mode (confirm uses the typed number and password).
	 */
	private boolean isReloadChecked = false;
	/**
	 * Customer level from the last successful level query, used to choose which broadcast to send.
	 */
	private static String memberExInfo;
	private SwitchButton sb_reload_membercard;
	private LinearLayout ll_net_membercard, login_load_membercard;
	private Spinner card_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_load_membercard);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the network warning banner only while the init engine reports no connection; this
		// is re-checked on every resume.
		boolean netisAvailable = factory.createInitEngine().NetIsAvailable(mContext);
		if (netisAvailable) {
			ll_net_membercard.setVisibility(View.GONE);
		} else {
			ll_net_membercard.setVisibility(View.VISIBLE);
		}

		// Logged out: show the login form and prefill it according to the saved isMemory flag,
		// which defaults to "No" when never written.
		if (!Message.isLogin) {
			login_load_membercard.setVisibility(View.VISIBLE);
			setNP(sp.getString("isMemory", "No"));
		} else {
			// While detach mode is on, re-queries the card list, so returning here after a load,
			// remove or logout shows the current cards.
			if (isReloadChecked) {
				card_info.setEnabled(true);
				card_info.setVisibility(View.VISIBLE);
				memberSearch(User.userId);
			}
			login_load_membercard.setVisibility(View.GONE);
			btright.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Must run before onResume, because onResume uses the views and the sp preferences assigned
	 * here.
	 */
	public void initView() {
		et_load_memberCardNo = (EditText) findViewById(R.id.et_load_memberCardNo);
		// Numeric input type, so the card number field opens a number keypad.
		et_load_memberCardNo.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_load_membercard_password = (EditText) findViewById(R.id.et_load_membercard_password);
		bt_load_membercard_confirm = (Button) findViewById(R.id.bt_load_membercard_confirm);
		bt_load_membercard_confirm.setOnClickListener(this);
		TextView title_text = (TextView) findViewById(R.id.tv_title_text);
		title_text.setText("下挂提油卡");
		Button btleft = (Button) findViewById(R.id.bt_left);
		btleft.setVisibility(View.VISIBLE);
		btleft.setOnClickListener(this);
		btright = (Button) findViewById(R.id.bt_right);
		btright.setOnClickListener(this);

		ll_net_membercard = (LinearLayout) findViewById(R.id.ll_net_warn_membercard);
		login_load_membercard = (LinearLayout) findViewById(R.id.login_recharge_public);
		et_login_membercard_uesrname = (EditText) findViewById(R.id.et_username_login);
		et_login_membercard_password = (EditText) findViewById(R.id.et_password_login);
		bt_load_membercard_login = (Button) findViewById(R.id.bt_login_confirm_public);
		bt_load_membercard_login.setOnClickListener(this);
		cb_remind_password = (CheckBox) findViewById(R.id.cb_remind_password);

		// The "saveNP" preferences hold the Name, Password and isMemory entries written by
		// remember() and read by setNP().
		sp = getSharedPreferences("saveNP", Context.MODE_PRIVATE);

		sb_reload_membercard = (SwitchButton) findViewById(R.id.sb_reload_membercard);
		// The listener uses card_info, which is looked up a few lines below; this works because it
		// only fires on a later toggle, after initView has returned.
		sb_reload_membercard.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					isReloadChecked = true;
					card_info.setEnabled(true);
					card_info.setVisibility(View.VISIBLE);
					memberSearch(User.userId);
				} else {
					isReloadChecked = false;
					card_info.setEnabled(false);
					card_info.setVisibility(View.GONE);
				}
			}
		});
		card_info = (Spinner) findViewById(R.id.sp_load_membercard_info);
		card_info.setOnItemSelectedListener(new SpinnerSelectedListener());
		// The spinner starts hidden and disabled, matching isReloadChecked's initial false.
		card_info.setEnabled(false);
		card_info.setVisibility(View.GONE);

	}

	/**
	 * Only exactly "Yes" or "No" change the fields; any other value leaves the typed text alone.
	 * With "Yes" the stored Name and Password are filled in, with an empty string for a missing
	 * key.
	 */
	public void setNP(String isMemory) {
		if ("Yes".equals(isMemory)) {
			et_login_membercard_uesrname.setText(sp.getString("Name", ""));
			et_login_membercard_password.setText(sp.getString("Password", ""));
		} else if ("No".equals(isMemory)) {
			et_login_membercard_uesrname.setText("");
			et_login_membercard_password.setText("");
		}
	}

	/**
	 * Checked saves the trimmed name and password and sets isMemory to "Yes"; unchecked sets it to
	 * "No" and drops only Password, so Name stays in the file although setNP will not show it.
	 */
	public void remember(boolean ischecked) {
		if (ischecked) {
			// Re-fetches the preferences in case this is called before initView has assigned sp.
			if (sp == null) {
				sp = getSharedPreferences("saveNP", Context.MODE_PRIVATE);
			}
			Editor editor = sp.edit();
			editor.putString("Name", et_login_membercard_uesrname.getText().toString().trim());
			editor.putString("Password", et_login_membercard_password.getText().toString().trim());
			editor.putString("isMemory", "Yes");
			editor.commit();
		} else if (!ischecked) {
			if (sp == null) {
				sp = getSharedPreferences("saveNP", Context.MODE_PRIVATE);
			}
			Editor editor = sp.edit();
			editor.putString("isMemory", "No");
			editor.remove("Password");
			editor.commit();
		}
	}

	/**
	 * Copies each card's oilCardNo, in list order, into a fresh cardlist and installs a new
	 * adapter; an empty input list leaves the spinner with no items.
	 */
	public void loadingData(List<MemberCard> memberCardList) {
		cardlist = new ArrayList<String>();
		for (int i = 0; i < memberCardList.size(); i++) {
			cardlist.add(memberCardList.get(i).oilCardNo);
		}
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, cardlist);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		card_info.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_load_membercard_confirm:
			// Detach mode is tested first, so the card number and password fields are ignored
			// while the switch is on.
			if (isReloadChecked && membercardNo == null) {
				Toast.makeText(mContext, "请选择要取消下挂的会员卡", Toast.LENGTH_SHORT).show();
			} else if (isReloadChecked) {
				removeMembercard(User.userId,membercardNo);
			} else if ("".equals(et_load_memberCardNo.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入会员卡卡号", Toast.LENGTH_SHORT).show();
			} else if ("".equals(et_load_membercard_password.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入会员卡密码", Toast.LENGTH_SHORT).show();
			} else {
				// The card password is sent as typed (trimmed), unlike the login password, which
				// is hashed before login() sees it.
				loadMembercard(User.userId, et_load_memberCardNo.getText().toString().trim(), et_load_membercard_password.getText().toString().trim());
			}
			break;
		case R.id.bt_login_confirm_public:
			if ("".equals(et_login_membercard_uesrname.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入帐户名", Toast.LENGTH_SHORT).show();
			} else if ("".equals(et_login_membercard_password.getText().toString().trim())) {
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				// Saves or clears the remembered credentials before the request, so they are
				// stored even if the login then fails.
				remember(cb_remind_password.isChecked());
				try {
					// The trimmed password is MD5-hashed and uppercased here; login() then puts
					// this hash, not the plain text, into both the request and its signature.
					login(et_login_membercard_uesrname.getText().toString().trim(), MD5
							.md5(et_login_membercard_password.getText().toString().trim()).toUpperCase());
				} catch (UnsupportedEncodingException e) {
					// Hashing errors are only printed, so no login request is sent and no toast is
					// shown.
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}

			}

			break;
		case R.id.bt_left:
			// The left button switches the shared tab host to its first tab instead of finishing
			// this activity.
			MainActivity.tabHost.setCurrentTab(0);
			break;
		case R.id.bt_right:
			// Logout clears the shared login flag, sends the normal-card broadcast to listeners,
			// then calls onResume directly so the login form reappears at once.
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
	 * Never calls super and reports every key press as unhandled, so this activity adds no key
	 * handling of its own.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Keeps membercardNo equal to the spinner's current item by indexing cardlist with the
	 * selected position.
	 */
	class SpinnerSelectedListener implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			membercardNo = cardlist.get(position);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
			membercardNo = null;
		}
	}

	/**
	 * Log tag and SOAP settings for the login call; each SOAP action is the namespace, the service
	 * interface name and the method name joined, the same pattern the other four calls use.
	 */
	private static final String TAG = "SendLoginRequest";

	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "UserLogin";
	private static final String URL = "http://203.0.113.10:65502/MobileRechargeService.svc";
	final String SOAP_ACTION = "http://tempuri.org/IMobileRechargeService/" + METHOD_NAME;

	/**
	 * Sends the login off the UI thread; password must already be the uppercase MD5 hash. The
	 * outcome is applied on the UI thread in onPostExecute.
	 */
	public void login(final String username, final String password) {

		new AsyncTask<Void, Void, LoginResult>() {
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
					Log.i(TAG, "back result------>" + result.userId + "------>" + result.flowNo + "---->"
							+ result.username + "---->" + result.customerName + "---->" + result.memberSign);
					// Only retCode "07" takes the logged-in branch; any other code shows the
					// server's retMsg, and the form stays visible.
					if ("07".equals(result.retCode)) {
						Log.i(TAG, "login succrss");
						Message.isLogin = true;
						// userId and customerName go into static User fields read by the other
						// calls here, while flowNo, username and memberSign go to an instance held
						// only by this activity.
						user = new User();
						user.flowNo = result.flowNo;
						User.userId = result.userId;
						user.username = result.username;
						User.customerName = result.customerName;
						user.memberSign = result.memberSign;
						Toast.makeText(mContext, "登陆成功", Toast.LENGTH_SHORT).show();
						// Starts the customer-level query straight after login, because it needs
						// the userId just stored.
						memberExInfoSearch(User.userId);
						login_load_membercard.setVisibility(View.GONE);
						btright.setVisibility(View.VISIBLE);
						System.out.println(User.userId);
					} else {
						Toast.makeText(mContext, result.retMsg, Toast.LENGTH_SHORT).show();
					}

				} else {
					// A null result means doInBackground caught an exception, whether from the
					// network, the reply cast or parsing.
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
				// The dialog is created and shown on the UI thread before the background work
				// starts; onPostExecute dismisses it whatever the outcome.
				dialog = AlertUtils.showProgressBar(LoadMemberCardActivity.this);
				dialog.show();
			}

			@Override
			protected LoginResult doInBackground(Void... params) {
				LoginResult result = null;
				try {
					Log.i(TAG, "begin transaction with webservice");
					// flowNo is the current local time as 14 digits, from year down to second; it
					// is sent as a request field and is also the first signed field.
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					String flowNo = df.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					// The signature is the uppercase MD5 of "FlowNo=" + flowNo + "&UserName=" +
					// username + "&Password=" + password, in that field order, where password is
					// already the hash made in onClick.
					request.addProperty("requestXML",
							XMLUtils.generateLoginXML(flowNo, username, password, MD5.md5(
									"FlowNo=" + flowNo + "&UserName=" + username + "&Password=" + password).toUpperCase()));
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					// ksoap2's dotNet flag makes the envelope use the encoding that .NET SOAP
					// services expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE httpTransportSE = new HttpTransportSE(URL);
					httpTransportSE.call(SOAP_ACTION, envelope);
					// The reply is cast to SoapPrimitive and its text is parsed as XML; a failed
					// call, a non-primitive reply or a parse error lands in the catch and yields
					// null.
					SoapPrimitive so = (SoapPrimitive) envelope.getResponse();
					String resultData = so.toString();
					Log.i(TAG, "end transaction with webservice");
					result = XMLUtils.receiverLoginResult(resultData);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		}.execute();
	}

	private static final String NAMESPACE_MEMBER_CARD = "http://tempuri.org/";
	private static final String METHOD_NAME_MEMBER_CARD = "GetCarryMenberCardList";
	private static final String URL_MEMBER_CARD = "http://203.0.113.10:65502/MobileRechargeService.svc";
	final String SOAP_ACTION_MEMBER_CARD = "http://tempuri.org/IMobileRechargeService/" + METHOD_NAME_MEMBER_CARD;

	private static final String TAG_MEMBER_CARD = "SendMemberCardRequest";

	/**
	 * Fetches the account's attached cards and fills the spinner through loadingData; it is called
	 * when the switch turns on and from onResume while the switch stays on.
	 */
	public void memberSearch(final String userId) {

		new AsyncTask<Void, Void, MemberCardResult>() {
			private volatile boolean running = true;
			private Dialog dialog;

			@Override
			protected void onPostExecute(MemberCardResult result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					Log.i(TAG_MEMBER_CARD, "membercard result code:" + result.retCode);
					Log.i(TAG_MEMBER_CARD, "membercard result--->" + result.cardList);
					// Only retCode "01" updates the spinner; other codes show retMsg and leave the
					// previous list in place.
					if ("01".equals(result.retCode)) {
						Log.i(TAG_MEMBER_CARD, "membercard succrss");
						try {
							if (result.cardList != null && !"".equalsIgnoreCase(result.cardList)) {
								// A parse failure is caught below, leaving both memberCards and
								// the spinner unchanged.
								memberCards = XMLUtils.parseMemberCardStringtoObject(result.cardList);
                                loadingData(memberCards);
							} else {
								// An empty or missing cardList still installs an empty adapter, so
								// a previous list is not left showing.
								loadingData(new ArrayList<MemberCard>());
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
			protected void onCancelled() {
				Log.i(TAG_MEMBER_CARD, "task be cancel");
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(LoadMemberCardActivity.this);
				dialog.show();
			}

			@Override
			protected MemberCardResult doInBackground(Void... params) {
				MemberCardResult result = null;
				try {
					Log.i(TAG_MEMBER_CARD, "begin transaction with webservice");
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					String flowNo = df.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE_MEMBER_CARD, METHOD_NAME_MEMBER_CARD);
					// Signed over "FlowNo=" + flowNo + "&UserID=" + userId, uppercase MD5; for
					// userId "42" the input is the flowNo followed by "&UserID=42".
					request.addProperty("requestXML", XMLUtils.generateMemberCardXML(flowNo, userId,
							MD5.md5("FlowNo=" + flowNo + "&UserID=" + userId).toUpperCase()));
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE httpTransportSE = new HttpTransportSE(URL_MEMBER_CARD);
					httpTransportSE.call(SOAP_ACTION_MEMBER_CARD, envelope);
					SoapPrimitive so = (SoapPrimitive) envelope.getResponse();
					String resultData = so.toString();
					Log.i(TAG_MEMBER_CARD, "end transaction with webservice");
					result = XMLUtils.receiverMemberCardResult(resultData);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		}.execute();
	}

	private static final String NAMESPACE_REMOVE_MEMBER_CARD = "http://tempuri.org/";
	private static final String METHOD_NAME_REMOVE_MEMBER_CARD = "CancelMenberCard";
	private static final String URL_REMOVE_MEMBER_CARD = "http://203.0.113.10:65502/MobileRechargeService.svc";
	final String SOAP_ACTION_REMOVE_MEMBER_CARD = "http://tempuri.org/IMobileRechargeService/" + METHOD_NAME_REMOVE_MEMBER_CARD;

	private static final String TAG_REMOVE_MEMBER_CARD = "SendRemoveMembercardRequest";

	/**
	 * Detaches cardNo from userId; on success it shows the server's success text and re-runs
	 * onResume, which re-queries the list because detach mode is still on.
	 */
	public void removeMembercard(final String userId, final String cardNo) {

		new AsyncTask<Void, Void, RemoveMembercardResult>() {
			private volatile boolean running = true;
			private Dialog dialog;

			@Override
			protected void onPostExecute(RemoveMembercardResult result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					Log.i(TAG_REMOVE_MEMBER_CARD, "oilcard result code:" + result.retCode);
					// Only retCode "06" counts as removed; any other code shows the server's
					// retMsg.
					if ("06".equals(result.retCode)) {
						Log.i(TAG_REMOVE_MEMBER_CARD, "oilcard succrss");
						try {
							Toast.makeText(mContext, result.success, Toast.LENGTH_SHORT).show();
							// onResume is called directly to redraw; exceptions from the toast or
							// the redraw are caught so the task still ends quietly.
							onResume();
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
			protected void onCancelled() {
				Log.i(TAG_REMOVE_MEMBER_CARD, "task be cancel");
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(LoadMemberCardActivity.this);
				dialog.show();
			}

			@Override
			protected RemoveMembercardResult doInBackground(Void... params) {
				RemoveMembercardResult result = null;
				try {
					Log.i(TAG_REMOVE_MEMBER_CARD, "begin transaction with webservice");
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					String flowNo = df.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE_REMOVE_MEMBER_CARD, METHOD_NAME_REMOVE_MEMBER_CARD);
					// Signed over "FlowNo=", "&UserID=" and "&OilCardNo=" with their values in
					// that order, then MD5 and uppercase.
					request.addProperty("requestXML", XMLUtils.generateRemoveMemberCardXML(flowNo, userId, cardNo,
							MD5.md5("FlowNo=" + flowNo + "&UserID=" + userId + "&OilCardNo=" + cardNo).toUpperCase()));
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE httpTransportSE = new HttpTransportSE(URL_REMOVE_MEMBER_CARD);
					httpTransportSE.call(SOAP_ACTION_REMOVE_MEMBER_CARD, envelope);
					SoapPrimitive so = (SoapPrimitive) envelope.getResponse();
					String resultData = so.toString();
					Log.i(TAG_REMOVE_MEMBER_CARD, "end transaction with webservice");
					result = XMLUtils.receiverRemoveMembercardResult(resultData);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		}.execute();
	}

	private static final String NAMESPACE_LOAD_MEMBER_CARD = "http://tempuri.org/";
	private static final String METHOD_NAME_LOAD_MEMBER_CARD = "CarryMenberCard";
	private static final String URL_LOAD_MEMBER_CARD = "http://203.0.113.10:65502/MobileRechargeService.svc";
	final String SOAP_ACTION_LOAD_MEMBER_CARD = "http://tempuri.org/IMobileRechargeService/" + METHOD_NAME_LOAD_MEMBER_CARD;

	private static final String TAG_LOAD_MEMBER_CARD = "SendLoadMemberCardRequest";

	/**
	 * Attaches a card by number and plain password; it is reached only with the switch off, so the
	 * onResume after success redraws the screen without re-querying cards.
	 */
	public void loadMembercard(final String userId, final String membercardNo, final String password) {

		new AsyncTask<Void, Void, LoadMembercardResult>() {
			private volatile boolean running = true;
			private Dialog dialog;

			@Override
			protected void onPostExecute(LoadMembercardResult result) {
				super.onPostExecute(result);
				if (dialog != null) {
					dialog.dismiss();
				}
				if (result != null) {
					Log.i(TAG_LOAD_MEMBER_CARD, "membercard result code:" + result.retCode);
					// Only retCode "02" counts as attached, and the toast then names the customer
					// that the server returned for the card.
					if ("02".equals(result.retCode)) {
						Log.i(TAG_LOAD_MEMBER_CARD, "load membercard succrss");
						try {
							Toast.makeText(mContext, "已成功下挂客户名称为" + result.customerName + "的会员卡", Toast.LENGTH_SHORT)
									.show();
							onResume();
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
			protected void onCancelled() {
				Log.i(TAG_LOAD_MEMBER_CARD, "task be cancel");
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(LoadMemberCardActivity.this);
				dialog.show();
			}

			@Override
			protected LoadMembercardResult doInBackground(Void... params) {
				LoadMembercardResult result = null;
				try {
					Log.i(TAG_LOAD_MEMBER_CARD, "begin transaction with webservice");
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					String flowNo = df.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE_LOAD_MEMBER_CARD, METHOD_NAME_LOAD_MEMBER_CARD);
					// Signed over FlowNo, UserID, CardNo and Password in that order, with the card
					// password in plain text, unlike the hashed login password.
					request.addProperty("requestXML",
							XMLUtils.generateLoadMemberCardXML(flowNo, userId, membercardNo, password,
									MD5.md5("FlowNo=" + flowNo + "&UserID=" + userId + "&CardNo=" + membercardNo
											+ "&Password=" + password).toUpperCase()));
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE httpTransportSE = new HttpTransportSE(URL_LOAD_MEMBER_CARD);
					httpTransportSE.call(SOAP_ACTION_LOAD_MEMBER_CARD, envelope);
					SoapPrimitive so = (SoapPrimitive) envelope.getResponse();
					String resultData = so.toString();
					Log.i(TAG_LOAD_MEMBER_CARD, "end transaction with webservice");
					result = XMLUtils.receiverLoadMemberCardResult(resultData);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		}.execute();
	}

	private static final String NAMESPACE_MEMBER_EX = "http://tempuri.org/";
	private static final String METHOD_NAME_MEMBER_EX = "GetCustomerExInfo";
	private static final String URL_MEMBER_EX = "http://203.0.113.10:65502/MobileRechargeService.svc";
	final String SOAP_ACTION_MEMBER_EX = "http://tempuri.org/IMobileRechargeService/" + METHOD_NAME_MEMBER_EX;

	private static final String TAG_MEMBER_EX = "MemberExInfoRequest";

	/**
	 * Queries the customer level after login and turns it into a broadcast for other screens; it
	 * is called only from login's success branch.
	 */
	public void memberExInfoSearch(final String userId) {

		new AsyncTask<Void, Void, MemberExInfoResult>() {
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
					// As with the card list, only retCode "01" is taken as success; other codes
					// show retMsg.
					if ("01".equals(result.retCode)) {
						Log.i(TAG_MEMBER_EX, "memberexinfo search succrss");
						try {
							// An empty or missing level sends nothing. Of the non-empty levels,
							// only the two matched strings send the gold-card or silver-card
							// action; any other level is just stored in memberExInfo.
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
			protected void onCancelled() {
				Log.i(TAG_MEMBER_EX, "task be cancel");
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(LoadMemberCardActivity.this);
				dialog.show();
			}

			@Override
			protected MemberExInfoResult doInBackground(Void... params) {
				MemberExInfoResult result = null;
				try {
					Log.i(TAG_MEMBER_EX, "begin transaction with webservice");
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					String flowNo = df.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE_MEMBER_EX, METHOD_NAME_MEMBER_EX);
					// Signed the same way as the card-list query, over FlowNo and UserID only.
					request.addProperty("requestXML", XMLUtils.generateMemberExInfoXML(flowNo, userId,
							MD5.md5("FlowNo=" + flowNo + "&UserID=" + userId).toUpperCase()));
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
					HttpTransportSE httpTransportSE = new HttpTransportSE(URL_MEMBER_EX);
					httpTransportSE.call(SOAP_ACTION_MEMBER_EX, envelope);
					SoapPrimitive so = (SoapPrimitive) envelope.getResponse();
					String resultData = so.toString();
					Log.i(TAG_MEMBER_EX, "end transaction with webservice");
					result = XMLUtils.receiverMemberExInfoResult(resultData);

				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		}.execute();
	}

}
