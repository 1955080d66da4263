/*
 * Sends a recharge to a SOAP web service on an AsyncTask and reports the outcome through
 * IChargeListener. onPreExecute shows a progress bar, and doInBackground builds a signed XML
 * request keyed by a timestamp flow number and calls the service. onPostExecute dismisses the bar
 * and posts a Message.Charge code to chargeHandler. That handler calls the listener and, on
 * success, records the card in shared preferences. Any exception or cancelled parse yields a null
 * result and a network/server error code.
 */
package com.prinoro.recharge.logic.recharge;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.prinoro.recharge.application.Constanes;
import com.prinoro.recharge.application.JudgeUtils;
import com.prinoro.recharge.application.SharedPreferencesUtil;
import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.utils.AlertUtils;
import com.prinoro.recharge.logic.utils.Message;
import com.prinoro.recharge.logic.utils.XMLUtils;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 充值
 */
public class SendChargeRequestBak {

	String phoneNumber;
	String oilCard;
	String chargePassword;
	IChargeListener chargeListener;
	/**
	 * This holds the server's retMsg after a failed reply. If it is still empty when handled, it
	 * is replaced by the charge_error string.
	 */
	String chargeErrorMessage = "";
	String verifycation;
	FragmentActivity context;

	public SendChargeRequestBak(FragmentActivity context, String phoneNumber, String oilCard, String chargePassword,
			String verifycation, IChargeListener chargeListener) {
		this.phoneNumber = phoneNumber;
		this.oilCard = oilCard;
		this.verifycation = verifycation;
		this.chargePassword = chargePassword;
		this.chargeListener = chargeListener;
		this.context = context;
	}

	public void sendRequest() {
		// An AsyncTask instance can execute only once, so every call builds a new task.
		new SendChargeTask().execute();
	}

	class SendChargeTask extends AsyncTask<Void, Void, ChargeResult> {

		/**
		 * The flag is volatile because onCancelled writes it on the UI thread while doInBackground
		 * reads it on a worker thread.
		 */
		private volatile boolean running = true;

		private Dialog dialog;

		@Override
		protected void onPostExecute(ChargeResult result) {
			super.onPostExecute(result);
			
			if(dialog != null){
				dialog.dismiss();
			}
			
			if (result != null) {
				// Only the exact code "00" counts as success. Any other code, including a null
				// one, goes down the error path with retMsg.
				if ("00".equals(result.retCode)) {
					chargeHandler.sendEmptyMessage(Message.Charge.CHARGE_SUCCESS);
				} else {
					chargeErrorMessage = result.retMsg;
					chargeHandler.sendEmptyMessage(Message.Charge.CHARGE_ERROR);
				}

			} else {
				// A null result comes from an exception in doInBackground or from a parse skipped
				// after cancellation.
				chargeHandler.sendEmptyMessage(Message.Charge.NETWORK_OR_SERVER_ERROR);
			}
		}

		@Override
		protected void onCancelled() {
			System.out.println("task be cancel");
			running = false;
		}

		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The progress bar appears before the background work starts, and onPostExecute
			// dismisses it on every outcome.
			dialog = AlertUtils.showProgressBar(context);
			dialog.show();
			
		}

		/**
		 * 发送充值请求
		 */
		@Override
		protected ChargeResult doInBackground(Void... voids) {
			try {
				// The flow number is a 14-digit timestamp to the second. It is computed once so
				// the XML and the signature carry the same value.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				String flowNo = sdf.format(new Date());
				// 创建SoapObject对象
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				// 为属性赋值
				request.addProperty("requestXML",
						XMLUtils.generateChargeXML(flowNo, oilCard, chargePassword, phoneNumber,
								MD5("FlowNo=" + flowNo + "&CardNo=" + oilCard + "&PrepaidCard=" + chargePassword + "&Mobile=" + phoneNumber ).toUpperCase()));

				// 获取序列化的envelope
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
				// This ksoap2 flag formats the envelope for .NET-style services.
				envelope.dotNet = true;

				// 把soapObject对象设置出去
				envelope.setOutputSoapObject(request);
				// 创建一个HttpTransportSE对象，用来关连URL
				HttpTransportSE ht = new HttpTransportSE(URL);
				// 发送请求
				ht.call(SOAP_ACTION, envelope);
				// 获取服务端返回的数据
				SoapPrimitive back = (SoapPrimitive) envelope.getResponse();
				String resultData = back.toString();

				ChargeResult result = null;
				// After cancellation the reply is not parsed, so onPostExecute reports the
				// network/server error code.
				if (running) {
					result = XMLUtils.receiverChargeResult(resultData);
				}
				
				return result;

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * This handler is built on the thread that constructed the request, which is the dialog click
	 * path in ChargeProcess. Listener and preference work therefore run on that thread.
	 */
	Handler chargeHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Message.Charge.CHARGE_SUCCESS:
				chargeListener.chargeSuccess(context.getString(R.string.charge_success));
				// Saved cards form a ';'-joined list with the newest first. For saved "111" and
				// new card "222", the stored value becomes "222;111".
				String savedOilCards = SharedPreferencesUtil.getInstance(context).getValues(Constanes.keyOilCard);
				if (JudgeUtils.judgeNotNull(savedOilCards)) {
					// indexOf matches anywhere in the joined string, so a card already present as
					// a substring is not written again.
					if (savedOilCards.indexOf(oilCard) < 0) {
						savedOilCards = oilCard + ";" + savedOilCards;
						SharedPreferencesUtil.getInstance(context).setValues(Constanes.keyOilCard, savedOilCards);
					}
				} else {
					// When nothing is stored yet, the card is saved alone, with no separator.
					SharedPreferencesUtil.getInstance(context).setValues(Constanes.keyOilCard, oilCard);
				}
				break;
			case Message.Charge.CHARGE_ERROR:
				if ("".equals(chargeErrorMessage)) {
					chargeErrorMessage = context.getString(R.string.charge_error);
				}
				chargeListener.chargeError(chargeErrorMessage);
				break;
			default:
				// The remaining codes, such as NETWORK_OR_SERVER_ERROR, are passed through
				// unchanged.
				chargeListener.defaultError(msg.what);
				break;
			}
		}

	};
	// WebService的命名空间
	private static final String NAMESPACE = "http://tempuri.org/";
	// 需要调用的WebService接口中的方法名
	private static final String METHOD_NAME = "RechargeByChargerCard";
	// WebService的地址
	private static final String URL = "http://203.0.113.10:65502/MobileRechargeService.svc";
	// 需要获取的SoapAction
	private static final String SOAP_ACTION = NAMESPACE + "IMobileRechargeService/" + METHOD_NAME;

	/**
	 * MD5加密
	 */
	public static String MD5(String str) {
		// This returns lowercase hex, or "" if the MD5 algorithm cannot be obtained.
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		// Each char is cast to byte, keeping its low 8 bits. ASCII text maps one-to-one, while
		// chars above 0xFF lose their high bits.
		char[] charArray = str.toCharArray();
		byte[] byteArray = new byte[charArray.length];

		for (int i = 0; i < charArray.length; i++)
			byteArray[i] = (byte) charArray[i];

		byte[] md5Bytes = messageDigest.digest(byteArray);

		StringBuffer hexValue = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			// Masking turns the signed byte into 0..255, so -1 becomes 255, which prints as "ff".
			// Values below 16 get a leading zero, so 10 prints as "0a" and the result is always 32
			// characters.
			int val = (md5Bytes[i]) & 0xff;
			if (val < 16)
				hexValue.append("0");
			hexValue.append(Integer.toHexString(val));
		}

		return hexValue.toString();
	}

}
