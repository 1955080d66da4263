/*
 * Registers a new user account from a form shown as one tab of the main tab host. When the confirm
 * button is tapped, onClick checks the fields in a fixed order and upper-cases the MD5 hash of the
 * password. It then passes the values to register, which runs a one-shot AsyncTask. In the
 * background the task builds a signed request XML and sends it as a SOAP call. It parses the reply
 * into a RegisterResult, and the result is shown as a toast back on the UI thread. onResume shows
 * or hides a no-network banner each time the tab comes to the front.
 */
package com.prinoro.recharge.ui.individual;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.individual.RegisterResult;
import com.prinoro.recharge.logic.utils.AlertUtils;
import com.prinoro.recharge.logic.utils.MD5;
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

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 *用户注册
 *
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "SendRegisterRequest";
	
	/**
	 * SOAP_ACTION repeats NAMESPACE and METHOD_NAME as literal text, so changing either constant
	 * means changing the action string as well.
	 */
	private static final String URL = "http://203.0.113.10:65502/MobileRechargeService.svc";
	// 名称空间
	private static final String NAMESPACE = "http://tempuri.org/";
	// soap操作名
	private static final String METHOD_NAME = "UserRegister";
	// soapAction = NAMESPACE + "IMobileRechargeService/" + METHOD_NAME
	final String SOAP_ACTION = "http://tempuri.org/IMobileRechargeService/UserRegister";
	
	private Button bt_register_confirm;
	
	private LinearLayout ll_register_net;
	
	/**
	 * The user name is the only input not checked before sending, so an empty one goes to the
	 * server as an empty string.
	 */
	private EditText et_register_username;
	private EditText et_register_loginname;
	private EditText et_register_email;
	private EditText et_register_password;
	private EditText et_register_password_confirm;
	
	/**
	 * Holds the activity itself, so the anonymous task and listener classes below can use it for
	 * toasts.
	 */
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_register);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        // The network check runs on every resume rather than once, so the banner is up to date
        // whenever the user returns to this tab.
        if(factory.createInitEngine().NetIsAvailable(mContext)){
        	ll_register_net.setVisibility(View.GONE);
        }else{
        	ll_register_net.setVisibility(View.VISIBLE);
        }
	}

    /**
     * Must run after setContentView, because every lookup here reads the layout set in onCreate.
     */
    public void initView(){
    	TextView tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_text.setText("注册用户");
    	
        Button bt_left = (Button) findViewById(R.id.bt_left);
        bt_left.setVisibility(View.VISIBLE);
        bt_left.setOnClickListener(this);
        
    	ll_register_net = (LinearLayout) findViewById(R.id.ll_register_net);
        
        et_register_username = (EditText) findViewById(R.id.et_register_username);
        et_register_loginname = (EditText) findViewById(R.id.et_register_loginname);
        et_register_email = (EditText) findViewById(R.id.et_register_email);
        et_register_password = (EditText) findViewById(R.id.et_register_password);
        et_register_password_confirm = (EditText) findViewById(R.id.et_register_password_confirm);
        
        bt_register_confirm = (Button) findViewById(R.id.bt_register_confirm);
        bt_register_confirm.setOnClickListener(this);
    }
    
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.bt_left:
			// Uses MainActivity's static tab host, which is null until MainActivity has built its
			// tabs; tab 0 is the navigation page.
			MainActivity.tabHost.setCurrentTab(0);
			break;
		case R.id.bt_register_confirm:
			// The checks stop at the first failure and show only its toast; values are trimmed
			// first, so input made only of spaces counts as empty.
			if("".equals(et_register_loginname.getText().toString().trim())){
				Toast.makeText(mContext, "请输入登录名", Toast.LENGTH_SHORT).show();
				break;
			}else if("".equals(et_register_email.getText().toString().trim())){
				Toast.makeText(mContext, "请输入邮箱", Toast.LENGTH_SHORT).show();
				break;
			}else if("".equals(et_register_password.getText().toString().trim())){
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
				break;
			}else if("".equals(et_register_password_confirm.getText().toString().trim())){
				Toast.makeText(mContext, "请输入确认密码", Toast.LENGTH_SHORT).show();
				break;
			}else if(!et_register_password.getText().toString().trim().equals(et_register_password_confirm.getText().toString().trim())){
				Toast.makeText(mContext, "两次密码输入不一样！", Toast.LENGTH_SHORT).show();
				break;
			}else if(!stringEmailFilter(et_register_email.getText().toString().trim())){
            	Toast.makeText(mContext, "请输入正确的email格式！", Toast.LENGTH_SHORT).show();
            	break;
            }
            // Only the upper-case hex MD5 of the trimmed password reaches the task; if hashing
            // throws, the stack trace is printed and no request or toast follows.
            try {
				register(et_register_username.getText().toString().trim(),
						et_register_loginname.getText().toString().trim(),
						et_register_email.getText().toString().trim(),
						MD5.md5(et_register_password.getText().toString().trim()).toUpperCase());
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
            break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key as unhandled without calling the superclass, so Activity's default
		// Back handling never finishes this activity.
		return false;
	}
	
	/**
	 * 发送注册请求
	 * @param username 用户名
	 * @param loginname 登录名
	 * @param email 邮箱
	 * @param password 密码
	 */
    public void register(final String username, final String loginname, final String email, final String password){
    	// Each call builds and executes a new task, and a task instance can run only once.
    	AsyncTask<Void, Void, RegisterResult> task = new AsyncTask<Void, Void, RegisterResult>() {
    		private volatile boolean running = true;
    		private Dialog dialog = null;

			@Override
			protected void onCancelled() {
				running = false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The progress dialog is created on the UI thread before the background work
				// starts, and it is dismissed in onPostExecute whatever the outcome.
				dialog = AlertUtils.showProgressBar(RegisterActivity.this);
				dialog.show();
			}

			@Override
			protected RegisterResult doInBackground(Void... args) {
				RegisterResult result = null;
				try {
					Log.i(TAG, "begin transaction with webservice");
					// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
					// The flow number is the local time as 14 digits, from year down to second, so
					// two requests in the same second share it.
					String flowNo = format.format(new Date());
					SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

					// The signature is the upper-case MD5 of FlowNo, UserName, LoginName, Email
					// and Passwords as key=value pairs joined by '&' in that order; the password
					// in it is already hashed, and any change to field order or names changes the
					// signature.
					String requestXML = XMLUtils.generateRegisterXML(flowNo, username, loginname, email, password, MD5.md5("FlowNo=" + flowNo + "&UserName=" + username + "&LoginName=" + loginname + "&Email=" + email + "&Passwords=" + password).toUpperCase());
							// 设置需调用WebService接口需要传入的参数
					request.addProperty("requestXML",requestXML);

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapSerializationEnvelope.VER11);
					// ksoap2's dotNet flag makes the envelope use the element style that .NET SOAP
					// services expect.
					envelope.dotNet = true;
					envelope.setOutputSoapObject(request);

					HttpTransportSE ht = new HttpTransportSE(URL);
					ht.call(SOAP_ACTION, envelope);
					// If the reply is not a primitive, the cast throws, and the catch below turns
					// that into a null result.
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
					
					String resultData = response.toString();

					Log.i(TAG, "end transaction with webservice");
					// 解析回传XML信息
					result = XMLUtils.receiverRegisterResult(resultData);
				} catch (Exception e) {
					// Any failure here, such as a network error, a SOAP fault or a parse error,
					// leaves result null, which onPostExecute shows as a network or system error.
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(RegisterResult result) {
				super.onPostExecute(result);
				if(dialog!=null)
					dialog.dismiss();
				if (result != null) {
					Log.i(TAG, "login result code:" + result.retCode);
					// Only return code "06" counts as success; any other code shows the server's
					// retMsg text unchanged.
					if ("06".equals(result.retCode)) {
						Log.i(TAG, "register succrss");
						Toast.makeText(mContext, "注册成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, result.retMsg, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mContext, "网络或系统错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		task.execute();
    }

	/*
	 * 检查邮箱地址是否合规
	 */
	private boolean stringEmailFilter(String str) throws PatternSyntaxException {
		boolean flag = false;
		String regEx = "^[\\w-]+(\\.[\\w-]+)*@[\\w-]+(\\.[\\w-]+)+$";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		if (m.matches()) {
			flag = true;
		}
		return flag;
	}

}
