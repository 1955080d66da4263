/*
 * Runs one card recharge from the user's side: clickChargeButton shows a confirmation dialog, and
 * only its positive button starts a SendChargeRequestBak with this object as its listener. The
 * request reports back through the IChargeListener callbacks. A success or a server-side error
 * each open an alert with the given text, and any other code becomes a short toast. The
 * ProgressDialog helpers are separate from the request's own progress bar.
 */
package com.prinoro.recharge.logic.recharge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

/**
 * 充值辅助类
 */
public class ChargeProcess implements  OnCancelListener, IChargeListener {
	private static final String TAG = "ChargeProcess";
	private FragmentActivity context;
	private ProgressDialog pd;
	private SendChargeRequestBak request;

	/**
	 * The activity serves as the owner of every dialog and toast here, and it is also handed to
	 * each request.
	 */
	public ChargeProcess(FragmentActivity context) {
		this.context = context;
	}

	/**
	 *名字:clickChargeButton
	 *@param phoneNumber 手机号码
	 *@param oilCard 油卡卡号
	 *@param chargePassword 油卡密码
	 **/
	public void clickChargeButton(final String phoneNumber, final String oilCard,
			final String chargePassword,final String verifycation) {
		// The dialog echoes all three entered values. The negative button has a null listener, so
		// it only closes the dialog and sends nothing.
		new AlertDialog.Builder(context).setTitle("确定充值？")
				.setMessage("手机号:  " + phoneNumber + "\n\n卡  号:  " + oilCard + "\n\n密  码:  " + chargePassword + "\n")
				.setPositiveButton("充值", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendrequestData(phoneNumber, oilCard, chargePassword,verifycation);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 *名字:sendrequestData
	 *@param phoneNumber 手机号
	 *@param oilCard 卡号
	 *@param chargePassword 密码
	 **/
	protected void sendrequestData(String phoneNumber, String oilCard,String chargePassword,String verifycation) {
		Log.i(TAG, "begin send data:" + phoneNumber+"."+oilCard);
		// Each confirmation builds a fresh request and overwrites the field. Passing this routes
		// the outcome back to chargeSuccess, chargeError or defaultError.
		request = new SendChargeRequestBak(context, phoneNumber, oilCard,chargePassword,verifycation,this);
		request.sendRequest();
	}

	/**
	 * The ProgressDialog is created once and reused; the listener, title and message are reapplied
	 * on every call.
	 */
	public void showProgressDialog() {
		if (pd == null) {
			pd = new ProgressDialog(context);
		}
		pd.setOnCancelListener(this);
		pd.setTitle("提示");
		pd.setMessage("正在充值，请稍候");
		pd.show();
	}
	
	public void dissMissDialog(){
		// The null and isShowing checks make this a no-op when the dialog was never created or is
		// already hidden.
		if(pd != null && pd.isShowing()){
			pd.dismiss();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void chargeSuccess(String text) {
		showErrorMessage(context, "提示", text);
	}

	@Override
	public void chargeError(String text) {
		showErrorMessage(context, "提示", text);
	}

	@Override
	public void defaultError(int errCode) {
		// errCode is not shown, so timeouts, connection errors and null results all produce the
		// same toast.
		Toast.makeText(context, "网络或服务器错误", Toast.LENGTH_SHORT).show();
	}

	/**
	 * This uses the context argument rather than the field, and its button only dismisses the
	 * alert.
	 */
	public void showErrorMessage(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

}
