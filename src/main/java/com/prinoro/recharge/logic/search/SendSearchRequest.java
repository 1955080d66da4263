/*
 * Sends one recharge record query to a SOAP web service and reports the outcome to an
 * ISearchListener. sendRequest starts SearchTask, which shows a progress dialog on the main
 * thread. Off that thread, the task builds the request XML with a timestamp flow number and an MD5
 * signature, calls GetRechargeList and turns the reply into a SearchResult. onPostExecute reads
 * the return code and stores the parsed list or the error message in fields. It then posts a
 * message code to searchHandler, which calls the matching listener method, so the fields always
 * hold the latest outcome.
 */
package com.prinoro.recharge.logic.search;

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

/***
 * 发送查询请求类
 * 
 */
public class SendSearchRequest {

	private static final String TAG = "SendSearchRequest";
	/**
	 * 调用的服务器地址
	 */
	private static final String URL = "http://203.0.113.10:65502/MobileRechargeService.svc";

	/**
	 * 该服务的唯一标识
	 */
	private static final String NAMESPACE = "http://tempuri.org/";

	/**
	 * 调用的方法名称
	 */
	private static final String METHOD_NAME = "GetRechargeList";

	/**
	 * The SOAP action must pair the service contract path with METHOD_NAME; the two must change
	 * together.
	 */
	final String SOAP_ACTION = "http://tempuri.org/IMobileRechargeService/GetRechargeList";

	/**
	 * 关联此页面的Activity
	 */
	FragmentActivity context;

	String cardNo;

	String rechargeType;

	String begin_date;

	String end_date;

	String mac;

	ISearchListener searchListener;

	private String searchErrorMessage = "";

	private List<UserInfo> userInfos;

	/**
	 * The handler reads userInfos and searchErrorMessage, so onPostExecute must set them before it
	 * sends the message code.
	 */
	Handler searchHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case Message.Search.SEARCH_SUCCESS:
				searchListener.searchSuccess(userInfos);
				break;
			case Message.Search.SEARCH_ERROR:
				searchListener.searchError(searchErrorMessage);
				break;

			default:
				// NETWORK_OR_SERVER_ERROR has no case of its own and reaches the listener through
				// this branch.
				searchListener.defaultError(msg.what);
				break;
			}
		}
	};

	public SendSearchRequest(FragmentActivity context, String cardNo,
			String rechargeType, String begin_date, String end_date,
			String mac, ISearchListener searchListener) {

		this.context = context;
		this.cardNo = cardNo;
		this.rechargeType = rechargeType;
		this.begin_date = begin_date;
		this.end_date = end_date;
		this.mac = mac;
		this.searchListener = searchListener;
	}

	/**
	 * 发送查询请求
	 * */
	public void sendRequest() {

		Log.i(TAG, "begin send request");
		new SearchTask().execute();
	}

	class SearchTask extends AsyncTask<Void, Void, SearchResult> {

		private volatile boolean running = true;

		private Dialog dialog;

		@Override
		protected void onPostExecute(SearchResult result) {
			super.onPostExecute(result);

			if (dialog != null) {
				dialog.dismiss();
			}
			// A null result means doInBackground caught an exception, for example a failed
			// connection, a non-primitive reply or an unparsable reply.
			if (result != null) {
				Log.i(TAG, "search result code:" + result.retCode);
				// Only "00" counts as success. Codes such as "01" or "02" go to the error branch
				// with the server's retMsg.
				if ("00".equals(result.retCode)) {
					Log.i(TAG, "search succrss");
					// If the record string cannot be parsed, the outcome is reported as a network
					// or server error rather than as success.
					try {
						userInfos = XMLUtils
								.parseStringtoObject(result.rechargeRecord);
						searchHandler.sendEmptyMessage(Message.Search.SEARCH_SUCCESS);
					} catch (Exception e) {
						e.printStackTrace();
						searchHandler.sendEmptyMessage(Message.Search.NETWORK_OR_SERVER_ERROR);
					}

				} else {
					searchErrorMessage = result.retMsg;
					searchHandler.sendEmptyMessage(Message.Search.SEARCH_ERROR);
				}

			} else {

				searchHandler.sendEmptyMessage(Message.Search.NETWORK_OR_SERVER_ERROR);
			}

		}

		@Override
		protected void onCancelled() {
			Log.i(TAG, "task be cancel");
			running = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown before the background work starts and is dismissed first thing
			// in onPostExecute.
			dialog = AlertUtils.showProgressBar(context);
			dialog.show();
		}

		@Override
		protected SearchResult doInBackground(Void... params) {

			SearchResult result = null;
			try {

				Log.i(TAG, "begin transaction with webservice");
				// The flow number is the current local time to the second, so two requests within
				// the same second get the same flow number.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
				String flowNo = format.format(new Date());

				SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
				// The signature is the MD5 of the fields joined in a fixed key=value& order, with
				// the digest uppercased. Changing the order or the key names changes the
				// signature.
				request.addProperty(
						"requestXML",
						XMLUtils.generateSearchXML(
								flowNo,
								cardNo,
								rechargeType,
								begin_date,
								end_date,
								MD5.md5("FlowNo=" + flowNo + "&CardNo=" + cardNo + "&RechargeType="
										+ rechargeType + "&BeginDate=" + begin_date + "&EndDate=" + end_date)
										.toUpperCase()));

				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// The dotNet flag makes ksoap2 encode the request in the style that .NET services
				// expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE transport = new HttpTransportSE(URL);
				transport.call(SOAP_ACTION, envelope);

				// This cast assumes the reply is a single primitive string; any other reply type
				// throws and is caught below, leaving result null.
				SoapPrimitive object = (SoapPrimitive) envelope.getResponse();
				String resultData = object.toString();
				Log.i(TAG, "end transaction with webservice");
				result = XMLUtils.receiverSearchResult(resultData);
			} catch (Exception e) {
				e.printStackTrace();

			}
			// null is returned whenever any step fails, which onPostExecute treats as a network or
			// server error.
			return result;
		}
	}
}
