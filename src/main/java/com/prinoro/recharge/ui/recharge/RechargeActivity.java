/*
 * Collects a phone number, a 19-digit card number and a charge password, guards submission with a
 * locally drawn numeric captcha, and hands valid input to ChargeProcess.clickChargeButton. Card
 * numbers used before are read from shared preferences as one semicolon-joined string and offered
 * in a pick list. A barcode scan returned through onActivityResult can also fill the password
 * field. onResume shows or hides a warning strip by the current network state, and the back button
 * switches MainActivity's static tab host to its first tab.
 */
package com.prinoro.recharge.ui.recharge;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinoro.recharge.application.Constanes;
import com.prinoro.recharge.application.JudgeUtils;
import com.prinoro.recharge.application.SharedPreferencesUtil;
import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.recharge.ChargeProcess;
import com.prinoro.recharge.logic.recharge.LoadVerifyImage;
import com.prinoro.recharge.ui.BaseActivity;
import com.prinoro.recharge.ui.main.MainActivity;
import com.prinoro.recharge.utils.barcode.BarCodeActivity;
import com.prinoro.recharge.utils.verification.CheckGetUtil;
import com.prinoro.recharge.utils.verification.CheckView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class RechargeActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private EditText et_phonenumber_charge;
	private EditText et_oil_card;
	private TextView tv_h_card;
	private EditText et_password_charge;
	private Button bt_confirm;
	private EditText et_verifycation_charge;
	/** 验证码视图 **/
	CheckView mCheckView;
	
	/** 验证码的几个数字 **/
	int[] checkNum = new int[4];
	
	/** 输入的验证码**/
	EditText mEditPass;
	private ImageView iv_charge_verifi;
	private LoadVerifyImage verifyImage;
	private ChargeProcess process;
	private String oilHisCards;
	private String[] oilCards;
	private TextView tv_tiaoma;
	private LinearLayout ll_net_warn;
	
	public RechargeActivity(){
		// Holds the activity itself as the Context passed to the toasts and to the network check.
		mContext=this;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_recharge);
		initView();
		initViewYZM();
		process=new ChargeProcess(this);
	}
	
	private void initView() {
		Button btLeft = (Button) findViewById(R.id.bt_left);
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setOnClickListener(this);
		ll_net_warn = (LinearLayout) findViewById(R.id.ll_net_warn);
		et_phonenumber_charge = (EditText) findViewById(R.id.et_phonenumber_charge);
		tv_tiaoma = (TextView) findViewById(R.id.tv_tiaoma);
		tv_tiaoma.setOnClickListener(this);
		tv_h_card = (TextView) findViewById(R.id.tv_h_card);
		// The stored list is read here only to decide whether the history button shows at all.
		// When judgeNotNull rejects the value, the button is hidden.
		oilHisCards = SharedPreferencesUtil.getInstance(this).getValues(Constanes.keyOilCard);
		if(!JudgeUtils.judgeNotNull(oilHisCards)){
			tv_h_card.setVisibility(View.GONE);
		}
		tv_h_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-read on every tap, so cards saved after this screen was created still appear;
				// for example, a stored "A;B" splits into two dialog items.
				oilHisCards = SharedPreferencesUtil.getInstance(RechargeActivity.this).getValues(Constanes.keyOilCard);
				if(JudgeUtils.judgeNotNull(oilHisCards)){
					oilCards = oilHisCards.split(";");
					chooseDialog();
				}
		    }
		});
		et_oil_card = (EditText) findViewById(R.id.et_oil_card);
		et_oil_card.setInputType(InputType.TYPE_CLASS_NUMBER);
		et_password_charge = (EditText) findViewById(R.id.et_password_charge);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
		bt_confirm.setOnClickListener(this);
		et_phonenumber_charge.setText("");
		et_oil_card.setText("");
		et_password_charge.setText("");
	}
	
	private void chooseDialog(){
		 Dialog alertDialog = new AlertDialog.Builder(this). 
	                setTitle("请选择加油卡"). 
	                setIcon(R.drawable.ic_launcher_log). 
	                setItems(oilCards, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the tapped row's index, so it points into the same oilCards
							// array the dialog was built from.
							et_oil_card.setText(oilCards[which]);
						}
					}).
	                setNegativeButton("取消", new DialogInterface.OnClickListener() { 
	                // Nothing to do here; the dialog closes on its own and the card field is left
	                // unchanged.
	                public void onClick(DialogInterface dialog, int which) { 
	                	
	                }
	                }). 
	                create();
		 alertDialog.show();
		
	}

	public void initViewYZM() {
		mCheckView = (CheckView) findViewById(R.id.checkView);
		mEditPass = (EditText) findViewById(R.id.et_verifycation_charge);

		mCheckView.setOnClickListener(this);
		initCheckNum();
	}

	public void initCheckNum() {
		// Replaces checkNum with new digits and gives the same array to the view, so the answer
		// checked on confirm always matches what was last drawn. Tapping the view calls this
		// again.
		checkNum = CheckGetUtil.getCheckNum();
		mCheckView.setCheckNum(checkNum);
		mCheckView.invaliChenkNum();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			MainActivity.tabHost.setCurrentTab(0);
			break;
		case R.id.tv_tiaoma:
			startActivityForResult(new Intent(this, BarCodeActivity.class), 0);
			break;
		case R.id.checkView:
			initCheckNum();
			break;
		case R.id.bt_confirm:
			// Checks run in a fixed order and stop at the first failure, showing one toast:
			// captcha, then empty phone, card and password, then phone and card formats. The
			// password is only checked for being non-empty.
			String checkString = mEditPass.getText().toString();
			if (CheckGetUtil.checkNum(checkString, checkNum)) {
				if("".equals(et_phonenumber_charge.getText().toString().trim())){
					Toast.makeText(mContext, getString(R.string.phone_number_is_null), Toast.LENGTH_SHORT).show();
				}else if("".equals(et_oil_card.getText().toString().trim())){
					Toast.makeText(mContext, getString(R.string.oil_card_is_null), Toast.LENGTH_SHORT).show();
				}else if("".equals(et_password_charge.getText().toString().trim())){
					Toast.makeText(mContext, getString(R.string.charge_password_is_null), Toast.LENGTH_SHORT).show();
			    }else if(!stringPhoneFilter(et_phonenumber_charge.getText().toString().trim())){
					Toast.makeText(mContext, "请输入正确的手机号码格式！", Toast.LENGTH_SHORT).show();
				}else if(!stringCardFilter(et_oil_card.getText().toString().trim())){
					Toast.makeText(mContext, "请输入正确的充值卡卡号格式！", Toast.LENGTH_SHORT).show();
				}
				else{
					// All three values are passed trimmed, with an empty string as the fourth
					// argument.
					process.clickChargeButton(et_phonenumber_charge.getText().toString().trim(), et_oil_card.getText().toString().trim(), et_password_charge.getText().toString().trim(), "");
				}
				
			} else {
				Toast.makeText(this, "验证码不正确，请重新输入！", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the warning strip reflects the network state
		// at that moment rather than at creation.
		if(factory.createInitEngine().NetIsAvailable(mContext)){
			ll_net_warn.setVisibility(View.GONE);
		}else{
			ll_net_warn.setVisibility(View.VISIBLE);
		}
	}
	
	/** 
     * 验证手机格式 
     */  
     private boolean stringPhoneFilter(String str) throws PatternSyntaxException {     
         // Matches an 11-character string made of a 1, one allowed character and nine digits; for
         // example, "13812345678" passes, while the ten-digit "1381234567" fails.
         String regEx="^1[3|4|5|8]\\d{9}$";  
         Pattern p = Pattern.compile(regEx);   
         Matcher m = p.matcher(str);
         return m.matches();
     }
     
     private boolean stringCardFilter(String str) throws PatternSyntaxException {     
         // Requires exactly 19 digits and nothing else: a 19-digit number passes, while an
         // 18-digit one or one with an inner space fails. The caller trims the input before
         // calling.
         String regEx="^[0-9]{19}$";  
         Pattern p = Pattern.compile(regEx);   
         Matcher m = p.matcher(str);
         return m.matches();
     }
     
     @Override 
     protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
    	 super.onActivityResult(requestCode, resultCode, data); 
    	 // Request code 0 is the barcode scan started from tv_tiaoma. Only result code RESULT_BARCODE with
    	 // data fills the field, and the scanned "value" goes into the password field. Any other
    	 // result is ignored.
    	 if(requestCode == 0){ 
    		 if(resultCode == BarCodeActivity.RESULT_BARCODE && data!=null){ 
    			 et_password_charge.setText(data.getStringExtra("value"));
    		 } 
    	 }
     }
}
