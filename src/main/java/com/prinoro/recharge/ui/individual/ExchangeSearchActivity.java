/*
 * Lets a member sign in, then browse exchangeable products in a grid and open a detail screen for
 * the tapped item. onResume reads the static Message.isLogin flag to choose between the login form
 * and the product list, so every return to the screen re-queries products once signed in. login,
 * memberExInfoSearch and productInfoSearch each make one SOAP call on a background AsyncTask with
 * an MD5-signed request XML, then update views in onPostExecute. A successful login fills the
 * static User fields the later searches read, and the parsed products land in the static
 * productInfos that onItemClick indexes.
 */
package com.prinoro.recharge.ui.individual;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.individual.MemberExInfoResult;
import com.prinoro.recharge.logic.individual.ProductInfo;
import com.prinoro.recharge.logic.individual.ProductInfoResult;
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

/**
 * Serves as click listener for the login, back and logout buttons and as item listener for the
 * product grid, so onClick tells them apart by view id.
 */
public class ExchangeSearchActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private LinearLayout			ll_exchange_net;
	private GridView				gv_exchange_menu;
	private EditText				et_exchange_uesrname;
	private EditText				et_exchange_password;
	private Button					bt_exchange_login;
	private LinearLayout			login_exchange_search;
	private CheckBox 				cb_remind_password;
	/**
	 * Opened on the "saveNP" preferences file and holding the Name, Password and isMemory keys
	 * that setNP reads and remember writes.
	 */
	private SharedPreferences		sp;
	private Context 				mContext = this;
	/**
	 * Replaced by a new adapter on every successful product load rather than refilled.
	 */
	private ProductListAdapter		adapter;
	private Button 					btright;
	/**
	 * Only this instance keeps flowNo, username and memberSign. userId and customerName go into
	 * static User fields that stay set after this object is gone.
	 */
	private User					user;
	
	/**
	 * Static, so the list survives recreation of the activity. It stays null until the first
	 * product list is parsed, and onItemClick reads it by grid position.
	 */
	public  static List<ProductInfo> productInfos;
	/**
	 * Last customer level returned by the member lookup. It picks which card broadcast is sent.
	 */
	private static String			memberExInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_exchange_search_activity);
		initView();

	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// The offline banner is shown only while the network check fails, and it is rechecked on
		// every resume.
		if(factory.createInitEngine().NetIsAvailable(mContext)){
			ll_exchange_net.setVisibility(View.GONE);
		}else{
			ll_exchange_net.setVisibility(View.VISIBLE);
		}
		if(!Message.isLogin){
			login_exchange_search.setVisibility(View.VISIBLE);
			// "No" is the default when nothing was saved yet, which clears both fields. A stored
			// value other than "Yes" or "No" leaves the fields as they are.
			setNP(sp.getString("isMemory","No"));
		}else{
			// Runs on every resume while signed in, so coming back from the detail screen reloads
			// the grid with a progress dialog.
			productInfoSearch(User.userId);
			login_exchange_search.setVisibility(View.GONE);
			btright.setVisibility(View.VISIBLE);
		
		}
	}



	public void initView(){
		// Login form container, hidden once signed in and shown again on logout.
		login_exchange_search = (LinearLayout) findViewById(R.id.login_recharge_public);
		
		TextView tv_title = (TextView) findViewById(R.id.tv_title_text);
		tv_title.setText("兑换查询");
		
		Button btleft = (Button) findViewById(R.id.bt_left);
		btleft.setVisibility(View.VISIBLE);
		btleft.setOnClickListener(this);
		
		// The logout button stays hidden until onResume or a successful login makes it visible.
		btright = (Button) findViewById(R.id.bt_right);
		btright.setOnClickListener(this);
		
		ll_exchange_net = (LinearLayout) findViewById(R.id.ll_exchange_net);
		
		et_exchange_uesrname = (EditText) findViewById(R.id.et_username_login);
		et_exchange_password = (EditText) findViewById(R.id.et_password_login);
		
		bt_exchange_login = (Button) findViewById(R.id.bt_login_confirm_public);
		bt_exchange_login.setOnClickListener(this);
		
		cb_remind_password = (CheckBox) findViewById(R.id.cb_remind_password);
		
		// sp must be opened here in onCreate, because onResume reads it right after.
		sp = getSharedPreferences("saveNP", Context.MODE_PRIVATE);
		
		gv_exchange_menu = (GridView) findViewById(R.id.gv_exchange_menu);
		gv_exchange_menu.setOnItemClickListener(this);

	}
	
	public void setNP(String isMemory){
		if("Yes".equals(isMemory)){
			et_exchange_uesrname.setText(sp.getString("Name",""));
			et_exchange_password.setText(sp.getString("Password",""));		
		}else if("No".equals(isMemory)){
			et_exchange_uesrname.setText("");
			et_exchange_password.setText("");
		}
	}
	
	/**
	 * Checked stores the trimmed name and plain password and marks isMemory "Yes". Unchecked marks
	 * "No" and removes only Password, so the saved Name remains. commit writes synchronously, so
	 * the next onResume sees the change.
	 */
	public void remember(boolean ischecked){
		if(ischecked){
			if(sp == null){
				sp = getSharedPreferences("saveNP", Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("Name", et_exchange_uesrname.getText().toString().trim());
			editor.putString("Password", et_exchange_password.getText().toString().trim());
			editor.putString("isMemory", "Yes");
			editor.commit();
		}else if(!ischecked){
			if(sp == null){
				sp = getSharedPreferences("saveNP", Context.MODE_PRIVATE);
			}
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("isMemory", "No");
			editor.remove("Password");
			editor.commit();
		}
		
		
	}
	
	/**
	 * Wraps the given list without copying it, so the grid and productInfos share one list object.
	 */
	public void loadingData(List<ProductInfo> productInfos){
		adapter = new ProductListAdapter(productInfos);
		gv_exchange_menu.setAdapter(adapter);	
	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_login_confirm_public:
			// Empty checks run on trimmed text in order, name first, so a missing name is reported
			// even when the password is also empty.
			if("".equals(et_exchange_uesrname.getText().toString().trim())){
				Toast.makeText(mContext, "请输入帐户名", Toast.LENGTH_SHORT).show();
			}else if("".equals(et_exchange_password.getText().toString().trim())){
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
			}else{
				// Runs before the request, so the remember choice is saved whether or not the
				// login succeeds.
				remember(cb_remind_password.isChecked());
				try {
					
					// The server receives an uppercase MD5 hex of the trimmed password, never the
					// typed text.
					login(et_exchange_uesrname.getText().toString().trim(), 
							MD5.md5(et_exchange_password.getText().toString().trim()).toUpperCase());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}//登录
			}
			break;
		case R.id.bt_left:
			// Back switches the host's tab widget to its first tab instead of finishing this
			// activity.
			MainActivity.tabHost.setCurrentTab(0);
			break;
		case R.id.bt_right:
			// Logout clears the shared flag, hides the button and sends the normalcard action.
			// onResume is then called directly, and with isLogin false it shows the login form and
			// refills the fields according to isMemory.
			Message.isLogin = false;
			btright.setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.setAction("com.prinoro.recharge.ui.individual.normalcard.action.broadcast");
			sendBroadcast(intent);
			onResume();
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skips super and reports every key as unhandled, so this activity never acts on Back or
		// other keys itself.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only an empty list is guarded. The tapped ProductInfo is passed as a Serializable under
		// "ProductDetail", inside a bundle stored as the "PD" extra.
		if(productInfos.size() != 0){
			Bundle mBundle=new Bundle();
			mBundle.putSerializable("ProductDetail",productInfos.get(position));
			Intent intent = new Intent(this,ExchangeDetailActivity.class);
			intent.putExtra("PD",mBundle);
			startActivity(intent);
		}
		
	}
	
	
	public void login(final String username,final String password){
		// The progress dialog is created on the UI thread in onPreExecute and dismissed in
		// onPostExecute. The network call runs in between on a worker thread.
		new AsyncTask<Void, Void, LoginResult>(){
			private Dialog dialog;
			private volatile boolean running = true;
			@Override
			protected void onPostExecute(LoginResult result) {
				super.onPostExecute(result);
				if(dialog != null){
					dialog.dismiss();
				}
				
				if(result != null){
					Log.i(TAG, "login result code:"+result.retCode);
					// Login reports success with code "07", while the product and member lookups
					// use "01". Any other code shows the server's retMsg.
					if("07".equals(result.retCode)){
						Log.i(TAG, "login succrss");
						Message.isLogin = true;
						
						//save userValues
						user = new User();
						user.flowNo = result.flowNo;
						// Must be set before the two searches below, which are handed User.userId.
						User.userId = result.userId;
						user.username = result.username;
						User.customerName = result.customerName;
						user.memberSign = result.memberSign;
														
						Toast.makeText(mContext, "登陆成功", Toast.LENGTH_SHORT).show();
						
						// Both lookups start at once, and each shows its own progress dialog.
						memberExInfoSearch(User.userId);
						productInfoSearch(User.userId);
						login_exchange_search.setVisibility(View.GONE);
						btright.setVisibility(View.VISIBLE);
						System.out.println(User.userId);
					}else{
						Toast.makeText(mContext, result.retMsg, Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
				}
			};
			@Override
			protected void onCancelled() {
				running = false;
			};
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(ExchangeSearchActivity.this);
				dialog.show();
				
			};

			@Override
			protected LoginResult doInBackground(Void... params) {
				try {
					
					Log.i(TAG, "begin transaction with webservice");
					
					SimpleDateFormat dataGenerator = new SimpleDateFormat("yyyyMMddHHmmss");
					// flowNo is the current time as 14 digits (yyyyMMddHHmmss) and serves as the
					// request serial. The signature is the uppercase MD5 of
					// "FlowNo=<flowNo>&UserName=<name>&Password=<hashed password>", so for user
					// "u1" the string signed is "FlowNo=<14 digits>&UserName=u1&Password=<32 hex
					// chars>".
					String flowNo = dataGenerator.format(new Date());
								
					//创建SoapObject对象
					SoapObject soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
					//设置要调用的方法中的参数
					soapObject.addProperty("requestXML", XMLUtils.generateLoginXML(flowNo, username, password, 
							MD5.md5("FlowNo="+flowNo+"&UserName="+username+
									"&Password="+password).toUpperCase()));
					
					//获取SoapSerializationEnvelope对象，参数表示要使用的 SOAP 版本号
					SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					// dotNet makes ksoap2 encode the request in the form .NET/WCF services expect.
					envelop.dotNet = true;
					envelop.setOutputSoapObject(soapObject);
					
					HttpTransportSE ht = new HttpTransportSE(URL);
					// Blocks the worker thread until the service replies or the connection throws.
					ht.call(SOAP_ACTION, envelop);
					
					//获得返回数据
					SoapPrimitive soap = (SoapPrimitive) envelop.getResponse();
					
					//传递服务器返回的数据
					String resultData = soap.toString();
		
					Log.i(TAG, "end transaction with webservice");
					// The response arrives as a single string of XML, which XMLUtils turns into a
					// LoginResult.
					return XMLUtils.receiverLoginResult(resultData);
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
				// null stands for any failure, whether network, SOAP or parsing, and onPostExecute
				// reports it as a network error.
				return null;
			}}.execute();
	}
	
	
	/**
	 * All three calls share one namespace and service address and differ only in method name and
	 * SOAP action, which is the namespace plus the service interface plus the method.
	 */
	private final static String NAMESPACE = "http://tempuri.org/";
    private final static String URL = "http://203.0.113.10:65502/MobileRechargeService.svc";
    private final static String METHOD_NAME = "UserLogin";
    final String SOAP_ACTION = "http://tempuri.org/IMobileRechargeService/UserLogin";
    private final static String TAG = "SendLoginRequest";
	/**
	 * Same task pattern as login, but it calls GetProductList and fills the grid.
	 */
	public void productInfoSearch(final String userId){
		new AsyncTask<Void, Void, ProductInfoResult>(){
			private Dialog dialog;
			private volatile boolean running = true;
			@Override
			protected void onPostExecute(ProductInfoResult result) {
				super.onPostExecute(result);
				if(dialog != null){
					dialog.dismiss();
				}
				
				if(result != null){
					Log.i(TAG_PRODUCT_LIST, "productinfo result code:"+result.retCode);
					if("01".equals(result.retCode)){
						Log.i(TAG_PRODUCT_LIST, "userinfo search succrss");
						try {
							// A null or empty ProductList leaves the current grid and productInfos
							// untouched and shows no message.
							if(result.ProductList != null && !"".equalsIgnoreCase(result.ProductList)){
							
								// A parse failure lands in the catch below and shows the
								// network-or-server toast, and the old list stays.
								productInfos = XMLUtils.parseProductStringtoObject(result.ProductList);
								
								loadingData(productInfos);								
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(mContext, "网络或服务器错误", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(mContext, result.retMsg, Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(mContext, "请检查网络是否连接或网络状况不好", Toast.LENGTH_SHORT).show();
				}
			};
			@Override
			protected void onCancelled() {
				Log.i(TAG_PRODUCT_LIST, "task be cancel");
				running = false;
			};
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(ExchangeSearchActivity.this);
				dialog.show();
				
			};

			@Override
			protected ProductInfoResult doInBackground(Void... params) {
				try {
					Log.i(TAG_PRODUCT_LIST, "begin transaction with webservice");
					
					SimpleDateFormat dataGenerator = new SimpleDateFormat("yyyyMMddHHmmss");
					String flowNo = dataGenerator.format(new Date());
					// "0" is sent both inside the XML and in the signed string, so the two values
					// must stay the same.
					String categoryID ="0";
					
					//创建SoapObject对象
					SoapObject soapObject = new SoapObject(NAMESPACE_PRODUCT_LIST, METHOD_NAME_PRODUCT_LIST);
					//设置要调用的方法中的参数
					soapObject.addProperty("requestXML", XMLUtils.generateProductInfoXML(flowNo, userId, categoryID,
							MD5.md5("FlowNo="+flowNo+"&UserID="+userId+
									"&CategoryID="+categoryID).toUpperCase()));
					
					//获取SoapSerializationEnvelope对象，参数表示要使用的 SOAP 版本号
					SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelop.dotNet = true;
					envelop.setOutputSoapObject(soapObject);
					
					HttpTransportSE ht = new HttpTransportSE(URL_PRODUCT_LIST);
					ht.call(SOAP_ACTION_PRODUCT_LIST, envelop);
					
					//获得返回数据
					SoapPrimitive soap = (SoapPrimitive) envelop.getResponse();
					
					//传递服务器返回的数据
					String resultData = soap.toString();
		
					Log.i(TAG_PRODUCT_LIST, "end transaction with webservice");
					return XMLUtils.receiverProductInfoResult(resultData);	
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
				return null;
			}}.execute();
	}
	/**
	 * Same endpoint as login with a different method name.
	 */
	private final static String NAMESPACE_PRODUCT_LIST = "http://tempuri.org/";
    private final static String URL_PRODUCT_LIST = "http://203.0.113.10:65502/MobileRechargeService.svc";
    private final static String METHOD_NAME_PRODUCT_LIST = "GetProductList";
    final String SOAP_ACTION_PRODUCT_LIST = "http://tempuri.org/IMobileRechargeService/GetProductList";
    private final static String TAG_PRODUCT_LIST = "ProductListSearchRequest";

	/**
	 * Calls GetCustomerExInfo and announces the member's card level to other screens by broadcast.
	 */
	public void memberExInfoSearch(final String userId){
		new AsyncTask<Void, Void, MemberExInfoResult>(){
			private Dialog dialog;
			private volatile boolean running = true;
			@Override
			protected void onPostExecute(MemberExInfoResult result) {
				super.onPostExecute(result);
				if(dialog != null){
					dialog.dismiss();
				}
				
				if(result != null){
					Log.i(TAG_MEMBER_EX, "memberexinfo result code:"+result.retCode);
					if("01".equals(result.retCode)){
						Log.i(TAG_MEMBER_EX, "memberexinfo search succrss");
						try {
							// An empty level sends nothing.
							if(result.CustomerLevel != null && !"".equalsIgnoreCase(result.CustomerLevel)){
								
								memberExInfo = result.CustomerLevel;		
								Intent intent= new Intent();
								
								// The first level string sends the goldcard action and the second
								// the silvercard action. Any other level is stored but sends no
								// broadcast.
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
					}else{
						Toast.makeText(mContext, result.retMsg, Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(mContext, "请检查网络是否连接或网络状况不好", Toast.LENGTH_SHORT).show();
				}
			};
			@Override
			protected void onCancelled() {
				Log.i(TAG_MEMBER_EX, "task be cancel");
				running = false;
			};
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = AlertUtils.showProgressBar(ExchangeSearchActivity.this);
				dialog.show();
				
			};

			@Override
			protected MemberExInfoResult doInBackground(Void... params) {
				try {
					
					Log.i(TAG_MEMBER_EX, "begin transaction with webservice");
					
					SimpleDateFormat dataGenerator = new SimpleDateFormat("yyyyMMddHHmmss");
					// Signed string here has two fields, "FlowNo=<flowNo>&UserID=<userId>", with
					// no category or password.
					String flowNo = dataGenerator.format(new Date());
					
					//创建SoapObject对象
					SoapObject soapObject = new SoapObject(NAMESPACE_MEMBER_EX, METHOD_NAME_MEMBER_EX);
					//设置要调用的方法中的参数
					soapObject.addProperty("requestXML", XMLUtils.generateMemberExInfoXML(flowNo, userId,
							MD5.md5("FlowNo="+flowNo+"&UserID="+userId).toUpperCase()));
					
					//获取SoapSerializationEnvelope对象，参数表示要使用的 SOAP 版本号
					SoapSerializationEnvelope envelop = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelop.dotNet = true;
					envelop.setOutputSoapObject(soapObject);
					
					HttpTransportSE ht = new HttpTransportSE(URL_MEMBER_EX);
					ht.call(SOAP_ACTION_MEMBER_EX, envelop);
					
					//获得返回数据
					SoapPrimitive soap = (SoapPrimitive) envelop.getResponse();
					
					//传递服务器返回的数据
					String resultData = soap.toString();
		
					Log.i(TAG_MEMBER_EX, "end transaction with webservice");
					return XMLUtils.receiverMemberExInfoResult(resultData);
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
				return null;
			}}.execute();
	}
	
	/**
	 * Third method on the same endpoint.
	 */
	private final static String NAMESPACE_MEMBER_EX = "http://tempuri.org/";
    private final static String URL_MEMBER_EX = "http://203.0.113.10:65502/MobileRechargeService.svc";
    private final static String METHOD_NAME_MEMBER_EX = "GetCustomerExInfo";
    final String SOAP_ACTION_MEMBER_EX = "http://tempuri.org/IMobileRechargeService/GetCustomerExInfo";
    private final static String TAG_MEMBER_EX = "MemberExInfoRequest";
    
    /**
     * Binds each ProductInfo to one grid cell holding an image, a name and a points value.
     */
    class ProductListAdapter extends BaseAdapter{
    	List<ProductInfo> productInfos = new ArrayList<ProductInfo>();
    	
    	public ProductListAdapter(List<ProductInfo> pInfos){
    		// Keeps the caller's list reference, so the initial empty ArrayList is thrown away.
    		productInfos = pInfos;
    	}
		@Override
		public int getCount() {
			return productInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reused cells skip inflation. Every field below is rewritten on each call, so no
			// stale data survives reuse.
			if(convertView == null){
				convertView =  getLayoutInflater().inflate(R.layout.item_gv_productlist, null);
			}
			
			// The product image arrives Base64-encoded in the XML and is decoded again on every
			// getView, with no caching.
			byte[] b=Base64.decode(productInfos.get(position).productImage.getBytes(), Base64.DEFAULT);
			// BitmapFactory returns null when the bytes are not a decodable image.
			Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
			
			ImageView iv_product_icon = (ImageView) convertView.findViewById(R.id.iv_product_icon);
			iv_product_icon.setBackgroundDrawable(new BitmapDrawable(bitmap));
			
			TextView tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			tv_product_name.setText(productInfos.get(position).productName);
						
			TextView tv_product_integralnum = (TextView) convertView.findViewById(R.id.tv_product_integralnum);
			// Shows the product's integralNum value as the cell's points text.
			tv_product_integralnum.setText(productInfos.get(position).integralNum);
			return convertView;
		}
    	
    }
}
