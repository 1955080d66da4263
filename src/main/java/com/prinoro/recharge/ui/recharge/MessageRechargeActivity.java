/*
 * Shows the SMS recharge screen with a title, a visible back button that switches the main tab
 * host to its first tab, and a text view whose string resource carries a tappable sms: link.
 * LinkMovementMethod must be set on the view after the span is applied, or taps on the linked
 * range do nothing.
 */
package com.prinoro.recharge.ui.recharge;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.ui.BaseActivity;
import com.prinoro.recharge.ui.main.MainActivity;

public class MessageRechargeActivity extends BaseActivity implements View.OnClickListener{
	
	private SpannableString mss1=null;
	private SpannableString mss2=null;
	private TextView tv_message_liantongNo;
	private TextView tv_message_yidongNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_message_recharge);
		initView();
	}

	public void initView(){
		TextView tvTitle=(TextView) findViewById(R.id.tv_title_text);
		tvTitle.setText("短信充值");
		Button btLeft=(Button) findViewById(R.id.bt_left);
		btLeft.setVisibility(View.VISIBLE);
		btLeft.setOnClickListener(this);
		tv_message_yidongNo = (TextView) findViewById(R.id.tv_message_yidongNo);
		mss1= new SpannableString(getText(R.string.message_recharge04));
		// The link covers characters 30 through 47 of the resource text, because the end index is
		// exclusive. If the resource is shorter than 48 characters, setSpan throws.
		mss1.setSpan(new URLSpan("sms:106900000000000000"), 30, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_message_yidongNo.setText(mss1);
		tv_message_yidongNo.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so the activity's default key handling is skipped
		// and every key event is reported as unhandled.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_left:
			MainActivity.tabHost.setCurrentTab(0);
			break;
		default:
			break;
		}
	}
}
