/*
 * Shows the member's pending fuel-purchase orders, with an inline login panel shown instead when
 * the shared static flag Message.isLogin is false. onResume picks the state; the login button
 * validates the fields, saves or clears remembered credentials, hashes the password and calls
 * login(). On success login() fills the global User fields and then starts memberExInfoSearch()
 * and check(). check() refills six parallel lists that back both the list adapter and the extras
 * sent to the detail screen. Each request is an AsyncTask making a SOAP 1.1 call whose requestXML
 * carries a timestamp flow number and an uppercased MD5 signature.
 */
package com.prinoro.recharge.ui.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.affirm.Affirm;
import com.prinoro.recharge.logic.affirm.BuyOilOrder;
import com.prinoro.recharge.logic.affirm.OrderResult;
import com.prinoro.recharge.logic.individual.MemberExInfoResult;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MemberRechargeConfirmActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each constant group feeds one AsyncTask: the namespace and method name build the SoapObject,
	 * the URL builds the HttpTransportSE, and SOAP_ACTION is passed to transport.call. The three
	 * groups differ only in the method name.
	 */
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String URL = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String METHOD_NAME = "UserLogin";
	private static final String TAG = "SendLoginRequest";
	final String SOAP_ACTION = "http://tempuri.org/IMobileRechargeService/UserLogin";

	private static final String NAMESPACE_AFFIRM = "http://tempuri.org/";
	private static final String URL_AFFIRM = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String METHOD_NAME_AFFIRM = "MemberReceiptList";
	private static final String TAG_AFFIRM = "SendAffirmRequest";
	final String SOAP_ACTION_AFFIRM = "http://tempuri.org/IMobileRechargeService/MemberReceiptList";
	
	private static final String NAMESPACE_MEMBER_EX = "http://tempuri.org/";
	private static final String URL_MEMBER_EX = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String METHOD_NAME_MEMBER_EX = "GetCustomerExInfo";
	private static final String TAG_MEMBER_EX = "MemberExInfoRequest";
	final String SOAP_ACTION_MEMBER_EX = "http://tempuri.org/IMobileRechargeService/GetCustomerExInfo";
	
	private ListView mlListView;
	private Button btright;
	private ListAdapter adListAdapter;
	
	private LinearLayout login_member_confirm;
	private EditText et_confirm_username;
	private EditText et_confirm_password;
	private CheckBox cb_remind_password;
	private SharedPreferences sp;
	/**
	 * Static, so the last customer level survives across instances of this activity; only
	 * memberExInfoSearch writes it.
	 */
	private static String memberExInfo;
	
	private List<BuyOilOrder> buyOilOrders;

	/**
	 * Parallel lists: index i in all six describes the same order. check() clears and refills them
	 * together, so they must always have equal length for the adapter and the detail screen to
	 * line up.
	 */
	List<String> orderNos = new ArrayList<String>();
	List<String> oilNames = new ArrayList<String>();
	List<String> priceTypes = new ArrayList<String>();
	List<String> quantities = new ArrayList<String>();
	List<String> amounts = new ArrayList<String>();
	List<String> orderTimes = new ArrayList<String>();
	private Affirm affirmbody;
	private User user;
	/**
	 * Kept so the AsyncTask callbacks can show Toasts against this activity.
	 */
	private Context mContext = this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_buyoil_affirm);
		setupView();
		
	}
	
	/**
	 * The adapter is attached while the lists are still empty, so no rows appear until check()
	 * fills them and calls notifyDataSetChanged.
	 */
	private void setupView(){
		((TextView) findViewById(R.id.tv_title_text)).setText("购油确认");
		Button btButton = (Button) findViewById(R.id.bt_left);
		btButton.setVisibility(View.VISIBLE);
		btButton.setOnClickListener(this);
		btright = (Button) findViewById(R.id.bt_right);
		btright.setOnClickListener(this);
		
		mlListView = (ListView) findViewById(R.id.lv_pending_matters);
		adListAdapter = new ListAdapter();
		Button btokButton = (Button) findViewById(R.id.bt_login_confirm_public);
		btokButton.setOnClickListener(this);
		login_member_confirm = (LinearLayout) findViewById(R.id.login_recharge_public);
		mlListView.setAdapter(adListAdapter);
		
		et_confirm_username = (EditText) findViewById(R.id.et_username_login);
		et_confirm_password = (EditText) findViewById(R.id.et_password_login);
		cb_remind_password = (CheckBox) findViewById(R.id.cb_remind_password);
		// The "saveNP" file is shared by setNP, remember and onResume through the keys Name,
		// Password and isMemory.
		sp = getSharedPreferences("saveNP", Context.MODE_PRIVATE);
		
		mlListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MemberRechargeConfirmActivity.this, MemberRechargeConfirmDetailActivity.class);
				// The casts hold because each field is created as an ArrayList. The keys list to
				// list5 follow the field order, so the detail screen must read them under these
				// keys and index them with position.
				intent.putStringArrayListExtra("list", (ArrayList<String>) orderNos);
				intent.putStringArrayListExtra("list1", (ArrayList<String>) oilNames);
				intent.putStringArrayListExtra("list2", (ArrayList<String>) priceTypes);
				intent.putStringArrayListExtra("list3", (ArrayList<String>) quantities);
				intent.putStringArrayListExtra("list4", (ArrayList<String>) amounts);
				intent.putStringArrayListExtra("list5", (ArrayList<String>) orderTimes);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});
	}
	
	//设置记住密码的用户名和密码
	public void setNP(String isMemory){
		// Only "Yes" fills the fields from preferences, and a missing key yields an empty string.
		// "No" clears both fields; any other value leaves them as they are. onResume passes "No"
		// when isMemory was never written.
		if("Yes".equals(isMemory)){
			et_confirm_username.setText(sp.getString("Name", ""));
			et_confirm_password.setText(sp.getString("Password", ""));
		}else if("No".equals(isMemory)){
			et_confirm_username.setText("");
			et_confirm_password.setText("");
		}
	}
	
	//记住用户名和密码
	public void remember(boolean ischecked){
		// When checked, the trimmed name and password and the flag "Yes" are stored. When
		// unchecked, the flag becomes "No" and only the password is removed, so the stored name is
		// kept. The null checks reopen the preferences if this runs before setupView assigned sp.
		// commit() writes synchronously.
		if (ischecked) {
			if(sp==null){
				sp = getSharedPreferences("saveNP", Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("Name", et_confirm_username.getText().toString().trim());
			editor.putString("Password", et_confirm_password.getText().toString().trim());
			editor.putString("isMemory", "Yes");
			editor.commit();
		}else if (!ischecked) {
			if(sp==null){
				sp = getSharedPreferences("saveNP", Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("isMemory", "No");
			editor.remove("Password");
			editor.commit();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the detail screen reloads the orders with the
		// static User.userId. The logged-out branch does not hide btright; the logout click hides
		// it instead.
		if(false == Message.isLogin){//是否在登陆
			login_member_confirm.setVisibility(View.VISIBLE);
			//变换引导用户登陆页面中的用户名和密码
			setNP(sp.getString("isMemory", "No"));//判断文件中是否记住密码
		}else if(true == Message.isLogin){
			check(User.userId);
			login_member_confirm.setVisibility(View.GONE);
			btright.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击左侧按钮，跳转到主界面主页
		case R.id.bt_left:
			// Switches MainActivity's static tab host to its first tab instead of finishing this
			// activity.
			MainActivity.tabHost.setCurrentTab(0);
			break;
		//右侧按钮点击事件，退出登陆
		case R.id.bt_right:
			// The flag must be cleared before the direct onResume() call so the logged-out branch
			// runs and shows the login panel. The action string is broadcast for other screens
			// listening for it. The order lists are not cleared here.
			Message.isLogin = false;
			btright.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.setAction("com.prinoro.recharge.ui.individual.normalcard.action.broadcast");
			sendBroadcast(intent);
			onResume();
			break;
		case R.id.bt_login_confirm_public:
			//判断用户名和密码是否为空
			if("".equals(et_confirm_username.getText().toString().trim())){
				Toast.makeText(mContext, "请输入用户名", Toast.LENGTH_SHORT).show();
			}else if("".equals(et_confirm_password.getText().toString().trim())){
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
			}else {
				boolean ischecked = cb_remind_password.isChecked();
				// Credentials are saved or cleared before the request is sent, so this happens
				// whether or not the login later succeeds.
				remember(ischecked);
				try {
					// The service receives the uppercased hex MD5 of the trimmed password, not the
					// plain text. If hashing throws, the stack trace is printed and no request is
					// made.
					login(et_confirm_username.getText().toString().trim(), MD5.md5(et_confirm_password.getText().toString().trim()).toUpperCase());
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
	
	//屏蔽所有按键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling the superclass, so Activity's own onKeyDown handling is
		// skipped for every key.
		return false;
	}

	/*购油确认列表Adapter*/
	private class ListAdapter extends BaseAdapter{
		/**
		 * Created lazily in getView. getCount and getItem read orderNos directly, so row count
		 * always equals the number of order numbers.
		 */
		LayoutInflater layoutInflater;
		@Override
		public int getCount() {
			return orderNos.size();
		}

		@Override
		public Object getItem(int position) {
			return orderNos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (layoutInflater == null) {
				layoutInflater = getLayoutInflater();
			}
			// A new row is inflated on every call and convertView is not reused; each row shows
			// only the order number.
			convertView = layoutInflater.inflate(R.layout.layout_buyoli_affirm_item, null);

			TextView tv_subject_pending_item = (TextView) convertView.findViewById(R.id.tv_subject_pending_item);

			tv_subject_pending_item.setText(orderNos.get(position));
			return convertView;
		}
	}
	
	/**
	 * 用户登陆处理异步步请求
	 * @param username 用户账号
	 * @param password 用户密码
	 */
	public void login(String username, String password){
		// onPreExecute shows a progress dialog on the UI thread, doInBackground makes the SOAP
		// call off it, and onPostExecute dismisses the dialog and applies the result.
		AsyncTask<Void, Void, LoginResult> task = new AsyncTask<Void, Void, LoginResult>(){
			
			private Dialog dialog;
			private volatile boolean running = true;
			@Override
			protected void onPostExecute(LoginResult result) {
				super.onPostExecute(result);
				
				if(dialog != null){
					dialog.dismiss();
				}
				
				if(result != null){
					Log.i(TAG, "login result code:" + result.retCode);
					// "07" is the only code treated as success here; any other code shows the
					// server's retMsg. A null result comes from any exception in doInBackground
					// and shows a generic network error.
					if("07".equals(result.retCode)){
						Log.i(TAG, "login succrss");
						Message.isLogin = true;
						// userId and customerName are static on User and read elsewhere, such as
						// in onResume; flowNo, username and memberSign go only into this
						// activity's user instance.
						user = new User();
						user.flowNo = result.flowNo;
						User.userId = result.userId;
						user.username = result.username;
						User.customerName = result.customerName;
						user.memberSign = result.memberSign;
						Toast.makeText(mContext, "登陆成功", Toast.LENGTH_SHORT).show();
						// Starts two more independent tasks, each with its own progress dialog.
						// Nothing orders their completions relative to each other.
						memberExInfoSearch(User.userId);
						check(User.userId);
						login_member_confirm.setVisibility(View.GONE);
						btright.setVisibility(View.VISIBLE);
						System.out.println(User.userId);
					}else{
						Toast.makeText(mContext, result.retMsg, Toast.LENGTH_SHORT).show();
					}
				}else {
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
				dialog = AlertUtils.showProgressBar(MemberRechargeConfirmActivity.this);
				dialog.show();
			}

			@Override
			protected LoginResult doInBackground(Void... params) {
				LoginResult result = null;
				try{
					Log.i(TAG, "begin transaction with webservice");
					// The flow number is the local time as 14 digits: year, month, day, hour,
					// minute, second. Two requests in the same second therefore share a flow
					// number.
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
					String mFlowNo = format.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
					// The signature is the MD5 of "FlowNo=<flow>&UserName=<name>&Password=<hashed
					// password>". It is uppercased and passed to XMLUtils together with the same
					// three values.
					String md5=MD5.md5("FlowNo="+mFlowNo+"&UserName="+username+"&Password="+password);
					request.addProperty("requestXML",XMLUtils.generateLoginXML(mFlowNo, username, password, md5.toUpperCase()));
					
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		            
		            // Tells ksoap2 to serialize the request in the form .NET-style services
		            // expect.
		            envelope.dotNet = true;

		            envelope.setOutputSoapObject(request);

		            HttpTransportSE transport = new HttpTransportSE(URL);
		            transport.call(SOAP_ACTION, envelope);

		            // The service is read as returning one string, which is then parsed as XML. A
		            // different response type throws a ClassCastException that the catch below
		            // turns into a null result.
		            SoapPrimitive object = (SoapPrimitive)envelope.getResponse();
		            
		            String resultData = object.toString();
		            
		            Log.i(TAG, "end transaction with webservice");
		            result = XMLUtils.receiverLoginResult(resultData);
				}catch(Exception e){
					e.printStackTrace();
				}
				return result;
			}
		};
		
		task.execute();
	}

	/**
	 * 查询购油确认订单，异步请求
	 * @param userId 用户ID
	 */
	public void check(final String userId){
		// Follows the same dialog, background call and UI update pattern as login(), but sends
		// only the flow number and user id.
		AsyncTask<Void, Void, OrderResult> task = new AsyncTask<Void, Void, OrderResult>(){

			private Dialog dialog;
			private volatile boolean running = true;
			
			@Override
			protected void onCancelled() {
				Log.i(TAG_AFFIRM, "task be cancel");
				running = false;
			}

			@Override
			protected void onPostExecute(OrderResult result) {
				super.onPostExecute(result);
				
				if(dialog != null){
					dialog.dismiss();
				}
				
				if(result != null){
					Log.i(TAG_AFFIRM, "search result code:" + result.retCode);
					// For this query "01" is the success code. Any other code shows retMsg, and
					// the lists keep their previous contents.
					if("01".equals(result.retCode)){
						Log.i(TAG_AFFIRM, "search succrss");
						try {
							// If parsing throws, the catch below prints the trace and leaves the
							// lists and the shown rows unchanged, with no Toast.
							buyOilOrders = XMLUtils.parserOrderStringstoObject(result.orderRecord);
							// All six lists are cleared together to keep them aligned. The guard
							// tests only orderNos because the lists always share a length. An
							// empty order record leaves them empty and the list shows no rows.
							if(orderNos != null && orderNos.size() != 0){
								orderNos.clear();
								oilNames.clear();
								priceTypes.clear();
								quantities.clear();
								amounts.clear();
								orderTimes.clear();
							}
							
							for(int i = 0; i < buyOilOrders.size(); i++){
								orderNos.add(buyOilOrders.get(i).orderNO);
								oilNames.add(buyOilOrders.get(i).oilName);
								priceTypes.add(buyOilOrders.get(i).priceType);
								quantities.add(buyOilOrders.get(i).quantity);
								amounts.add(buyOilOrders.get(i).amount);
								orderTimes.add(buyOilOrders.get(i).orderTime);
							}
							// Required because the adapter reads the lists directly and would
							// otherwise keep drawing the old row count.
							adListAdapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
					else{
						Toast.makeText(mContext, result.retMsg, Toast.LENGTH_SHORT).show();
					}
					
				}else {
					Toast.makeText(mContext, "网络或者系统错误", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(MemberRechargeConfirmActivity.this);
				dialog.show();
			}

			@Override
			protected OrderResult doInBackground(Void... params) {
				OrderResult result = null;
				try {
					Log.i(TAG_AFFIRM, "begin transaction with webservice");
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
					String mFlowNo = format.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE_AFFIRM, METHOD_NAME_AFFIRM);
					// The signature covers "FlowNo=<flow>&UserID=<id>" and is uppercased before
					// being embedded in the request XML.
					String md5=MD5.md5("FlowNo="+mFlowNo+"&UserID="+userId);
					request.addProperty("requestXML",XMLUtils.affirmOrderSearchXML(mFlowNo, userId, md5.toUpperCase()));
					
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		            
		            envelope.dotNet = true;

		            envelope.setOutputSoapObject(request);

		            HttpTransportSE transport = new HttpTransportSE(URL_AFFIRM);
		            transport.call(SOAP_ACTION_AFFIRM, envelope);

		            SoapPrimitive object = (SoapPrimitive)envelope.getResponse();
		            
		            String resultData = object.toString();
		            
		            // Logs the whole raw response before parsing, unlike the other two tasks.
		            Log.i(TAG_AFFIRM, "resultData:"+resultData);
		            result = XMLUtils.receiverOrderinfoResult(resultData);
				} catch (Exception e) {
		            e.printStackTrace();
		        }
				return result;
			}
		};
		
		task.execute();
	
	}
	
	/**
	 * 请求会员等级，异步请求
	 */
	public void memberExInfoSearch(final String UserID){
		AsyncTask<Void, Void, MemberExInfoResult> task = new AsyncTask<Void, Void, MemberExInfoResult>(){

			private Dialog dialog;
			private volatile boolean running = true;
			
			@Override
			protected void onPostExecute(MemberExInfoResult result) {
				super.onPostExecute(result);
				
				if(dialog != null){
					dialog.dismiss();
				}
				
				if(result != null){
					Log.i(TAG_MEMBER_EX, "memberexinfo result code:" + result.retCode);
					if("01".equals(result.retCode)){
						Log.i(TAG_MEMBER_EX, "memberexinfo search succrss");
						try {
							// A null or empty level leaves memberExInfo unchanged and sends
							// nothing.
							if(result.CustomerLevel == null || "".equalsIgnoreCase(result.CustomerLevel)){
							}else {
								memberExInfo = result.CustomerLevel;
								//选择会员等级
								Intent  intent = new Intent();
								// Only "金卡" and "银卡" trigger a broadcast, each with its own action
								// string. Any other level is stored in memberExInfo but announced
								// to no one.
								if("金卡".equals(memberExInfo))
								{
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
					}else{
						Toast.makeText(mContext, result.retMsg, Toast.LENGTH_SHORT).show();
					}
					
				}else {
					// A null result means doInBackground caught an exception, whether from the
					// connection, the cast or the parsing.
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
				dialog = AlertUtils.showProgressBar(MemberRechargeConfirmActivity.this);
				dialog.show();
			}

			@Override
			protected MemberExInfoResult doInBackground(Void... params) {
				MemberExInfoResult result = null;
				try {
					Log.i(TAG_MEMBER_EX, "begin transaction with webservice");
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
					String mFlowNo = format.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE_MEMBER_EX, METHOD_NAME_MEMBER_EX);
					// Uses the same "FlowNo=<flow>&UserID=<id>" signature pattern as check(), with
					// the uppercased hash passed to the XML builder.
					String md5=MD5.md5("FlowNo="+mFlowNo+"&UserID="+UserID);
					request.addProperty("requestXML", XMLUtils.generateMemberExInfoXML(mFlowNo, UserID,md5.toUpperCase()));

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);
			
					HttpTransportSE transport = new HttpTransportSE(URL_MEMBER_EX);
					transport.call(SOAP_ACTION_MEMBER_EX, envelope);

					SoapPrimitive object = (SoapPrimitive)envelope.getResponse();

					String resultData = object.toString();

					Log.i(TAG_MEMBER_EX, "end transaction with webservice");
					// The parsed result carries retCode, retMsg and CustomerLevel, which
					// onPostExecute reads; if parsing throws, result stays null.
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
