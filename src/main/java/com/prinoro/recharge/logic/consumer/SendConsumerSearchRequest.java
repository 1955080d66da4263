/*
 * Sends one consumer-history query to a SOAP web service and reports the outcome to an
 * IConsumerSearchListener. sendRequest starts a SearchTask, which shows a progress dialog, makes
 * the signed SOAP call off the main thread and parses the reply envelope. onPostExecute then
 * stores the parsed list or the error text in fields and posts a message to searchHandler, which
 * picks the listener method to call. Those fields are written before the matching message is
 * posted.
 */
package com.prinoro.recharge.logic.consumer;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.prinoro.recharge.logic.utils.AlertUtils;
import com.prinoro.recharge.logic.utils.MD5;
import com.prinoro.recharge.logic.utils.Message;
import com.prinoro.recharge.logic.utils.XMLUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 发送消费记录查询请求
 */
public class SendConsumerSearchRequest {
	private static final String TAG = "SendConsumerSearchRequest";
	private static final String URL = "http://203.0.113.10:65502/MobileRechargeService.svc";
	private static final String NAMESPACE = "http://tempuri.org/";
	private static final String METHOD_NAME = "GetOilConsumeList";
	final String SOAP_ACTION = "http://tempuri.org/IMobileRechargeService/"
			+ METHOD_NAME;

	FragmentActivity context;
	String cardNo;
	String begin_date;
	String end_date;
	String mac;
	IConsumerSearchListener searchListener;

	public SendConsumerSearchRequest(FragmentActivity context, String cardNo,
			String begin_date, String end_date, String mac,
			IConsumerSearchListener listener) {
		this.context = context;
		this.cardNo = cardNo;
		this.begin_date = begin_date;
		this.end_date = end_date;
		this.mac = mac;
		this.searchListener = listener;
	}

	/** 处理查询服务返回的结果 */
	private List<ConsumerInfo> consumerInfos;
	private String consumerSearchErrorMessage = "";
	/**
	 * The no-argument constructor binds this handler to the Looper of the thread that constructs
	 * the request, so listener callbacks run on that thread. Codes other than the two search
	 * codes, such as NETWORK_OR_SERVER_ERROR, fall to defaultError.
	 */
	Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Message.Search.SEARCH_SUCCESS:
				searchListener.consumerSearchSuccess(consumerInfos);
				break;
			case Message.Search.SEARCH_ERROR:
				searchListener.consumerSearchError(consumerSearchErrorMessage);
				break;
			default:
				searchListener.defaultError(msg.what);
				break;
			}
		}
	};

	/** 发送消费记录查询请求 */
	public void sendRequest() {
		Log.i(TAG, "begin send request");
		new SearchTask().execute();
	}

	/** 查询异步任务 */
	class SearchTask extends AsyncTask<Void, Void, ConsumerSearchResult> {
		private volatile boolean running = true;
		private Dialog dialog;

		@Override
		protected void onCancelled() {
			Log.i(TAG, "task be cancel");
			running = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This runs on the UI thread before doInBackground, so the dialog is visible during
			// the network call; onPostExecute dismisses it first.
			dialog = AlertUtils.showProgressBar(context);
			dialog.show();
		}

		@Override
		protected void onPostExecute(ConsumerSearchResult result) {
			super.onPostExecute(result);
			if (dialog != null) {
				dialog.dismiss();
			}
			// A null result means doInBackground caught an exception, such as a network failure, a
			// SOAP fault, a wrong response type or a reply parse failure.
			if (result != null) {
				Log.i(TAG, "consumerSearch result code:" + result.retCode);
				// Only retCode "01" counts as success; any other value, including null, takes the
				// error branch and shows retMsg.
				if ("01".equals(result.retCode)) {
					Log.i(TAG, "search succrss");
					try {
						// The field is set before posting so the handler reads this list for
						// SEARCH_SUCCESS; a parse exception becomes the generic error instead.
						consumerInfos = XMLUtils.parseConsumerStringtoObject(result.consumerList);
						searchHandler.sendEmptyMessage(Message.Search.SEARCH_SUCCESS);
					} catch (Exception e) {
						e.printStackTrace();
						searchHandler.sendEmptyMessage(Message.Search.NETWORK_OR_SERVER_ERROR);
					}
				} else {
					// 消费查询失败
					consumerSearchErrorMessage = result.retMsg;
					searchHandler.sendEmptyMessage(Message.Search.SEARCH_ERROR);
				}
			} else {
				// 网络或服务器错误
				searchHandler.sendEmptyMessage(Message.Search.NETWORK_OR_SERVER_ERROR);
			}
		}

		@Override
		protected ConsumerSearchResult doInBackground(Void... params) {
			ConsumerSearchResult result = null;
			try {
				Log.i(TAG, "begin transaction with webservice");
				final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				// The request serial is the local time to the second, 14 digits in yyyyMMddHHmmss
				// form, so two queries within the same second share a flowNo.
				String flowNo = sdf.format(new Date());

				// rpc请求
				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				// 添加requestXML参数
				String md5String = MD5.md5("FlowNo=" + flowNo + "&CardNo="
						+ cardNo + "&BeginDate=" + begin_date + "&EndDate="
						+ end_date);
				// The signature is the MD5 of "FlowNo=…&CardNo=…&BeginDate=…&EndDate=…", built
				// from the same values placed in the XML and uppercased; any change in field order
				// or case changes the digest.
				String upperCaseMd5 = md5String.toUpperCase();
				String consumerSearchXML = XMLUtils.generateConsumerSearchXML(
						flowNo, cardNo, begin_date, end_date, upperCaseMd5);
				request.addProperty("requestXML", consumerSearchXML);

				// 生成调用Webservice方法的SOAP协议请求信息
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// This tells ksoap2 to format the envelope for a .NET-style service.
				envelope.dotNet = true;
				// 设置envelope的bodyOut属性值
				envelope.setOutputSoapObject(request);

				HttpTransportSE ht = new HttpTransportSE(URL);
				ht.call(SOAP_ACTION, envelope);

				// The reply body must be a single primitive holding the response XML; any other
				// type throws ClassCastException, which the catch turns into a null result.
				final SoapPrimitive soapPrimitive = (SoapPrimitive) envelope
						.getResponse();
				String resultData = soapPrimitive.toString();
				Log.i(TAG, "end transaction with webservice");
				result = XMLUtils.receiverConsumerSearchResult(resultData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

}
