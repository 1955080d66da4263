/*
 * Runs one member-card refuel search against a SOAP web service and reports the outcome to an
 * IMemberOrderSearchListener. sendRequest starts an AsyncTask that shows a progress dialog, then
 * builds a signed request XML and calls the service off the UI thread. Back on the UI thread, it
 * parses the reply and posts a message code to searchHandler. The handler dispatches to the
 * listener using memberOrderInfos or searchErrorMessage, and onPostExecute sets those fields
 * before it sends the message. Build the object on the UI thread, since both the task and the
 * handler rely on that thread's Looper.
 */
package com.prinoro.recharge.logic.member;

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

public class SendMemberOrderSearchRequest {
	private static final String TAG = "SendMemberOrderSearchRequest";
	
	private static final String URL = "http://203.0.113.1:65502/MobileRechargeService.svc";

	private static final String NAMESPACE = "http://tempuri.org/";
	/**
	 * The SOAPAction header value, which must agree with METHOD_NAME and the service contract
	 * name.
	 */
	final String SOAP_ACTION = NAMESPACE+"IMobileRechargeService/BuyOilOrderList";

	private static final String METHOD_NAME = "BuyOilOrderList";
	
	/**
	 * 查询调用会员卡加油查询的回调函数
	 */
	IMemberOrderSearchListener searchListener;
	
	FragmentActivity context;
	
	String userId; // 第三方用户信息
	
	String begin_date; //查询开始日期
	
	String end_date;// 查询结束日期

	String mac; // MAC码

	/**
	 * 处理错误信息
	 */
	private String searchErrorMessage = "";
	
	/**
	 * 保存会员卡加油查询结果
	 */
	private List<MemberOrderInfo> memberOrderInfos;

	public SendMemberOrderSearchRequest(FragmentActivity context,
			String userId, String begin_date, String end_date, String mac, IMemberOrderSearchListener searchListener) {
		this.context = context;
		this.userId = userId;
		this.begin_date = begin_date;
		this.end_date = end_date;
		this.mac = mac;
		this.searchListener = searchListener;
	}

	public void sendRequest() {
		Log.i(TAG, "begin send request");
		// Each call starts a new task; overlapping calls write the same result fields and both
		// report to the same listener.
		new memberOrderSearchTask().execute();
	}

	class memberOrderSearchTask extends
			AsyncTask<Void, Void, MemberOrderSearchResult> {
		private Dialog dialog;
		private volatile boolean running = true; // 任务是否正在执行

		protected void onCancelled() {
			Log.i(TAG, "task be cancel");
			running = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog appears before the network call, and onPostExecute closes it whatever the
			// outcome.
			dialog = AlertUtils.showProgressBar(context);
			dialog.show();
		}

		@Override
		protected MemberOrderSearchResult doInBackground(Void... params) {
			// It stays null on any exception, and onPostExecute reports that as a network or
			// server error.
			MemberOrderSearchResult searchResult = null;
			try {
				Log.i(TAG, "begin transaction with webservice");
				
				// 执行过程
				SimpleDateFormat formate = new SimpleDateFormat("yyyyMMddHHmmss");
				// The flow number is the local time to the second, 14 digits, so two searches in
				// the same second share it.
				String flowNo = formate.format(new Date());
				// 指定WebService的命名空间和调用的方法名
				SoapObject rpc = new SoapObject(NAMESPACE, METHOD_NAME);
						
				// The signature is the MD5 of
				// FlowNo=<flowNo>&UserID=<userId>&BeginDate=<begin>&EndDate=<end>, in that order
				// and upper-cased; changing the order, the separators or the case changes the
				// digest that is sent.
				rpc.addProperty("requestXML", XMLUtils.generateMemberOrderSearchXML(flowNo, userId, begin_date, end_date, MD5.md5("FlowNo=" + flowNo + "&UserID="
						+ userId + "&BeginDate="+ begin_date + "&EndDate=" + end_date).toUpperCase()));

				// 生成调用WebService方法的SOAP请求信息,并指定SOAP的版本
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

				// Makes ksoap2 encode the request in the style a .NET service expects.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(rpc);

				HttpTransportSE ht = new HttpTransportSE(URL);
				ht.call(SOAP_ACTION, envelope);
				// The cast requires the reply to be a single primitive; any other type throws, is
				// caught below, and leaves the result null.
				SoapPrimitive object = (SoapPrimitive) envelope.getResponse();
				String result = object.toString();
				
				Log.i(TAG, "end transaction with webservice");
				searchResult = XMLUtils.receiverMemberOrderSearchResult(result);				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return searchResult;
		}

		protected void onPostExecute(MemberOrderSearchResult result) {
			super.onPostExecute(result);
			if (dialog != null)
				dialog.dismiss();
			if (result != null) {
				Log.i(TAG, "memberordersearch result code:"+ result.retCode);
				// Only retCode "01" counts as success; any other code, including null, takes the
				// error branch with the server's retMsg.
				if ("01".equals(result.retCode)) {
					// 加油记录查询成功
					Log.i(TAG, "memberordersearch succrss");
					try {
						// The list is stored before the message is sent because the handler reads
						// it from this field; if the record string fails to parse, this is
						// reported as a network or server error, not as a search error.
						memberOrderInfos = XMLUtils.parseMemberOrderStringtoObject(result.orderRecord);
						searchHandler.sendEmptyMessage(Message.Search.SEARCH_SUCCESS);
					} catch (Exception e) {
						e.printStackTrace();
						searchHandler.sendEmptyMessage(Message.Search.NETWORK_OR_SERVER_ERROR);
					}
				} else {
					// The message is stored in a field because an empty message carries only its
					// code.
					searchErrorMessage = result.retMsg;
					searchHandler.sendEmptyMessage(Message.Search.SEARCH_ERROR);
				}
			} else {
				// 302: 返回数据为空
				searchHandler.sendEmptyMessage(Message.Search.NETWORK_OR_SERVER_ERROR);
			}
		}
	}

	/**
	 * 处理线程信息
	 */
	Handler searchHandler = new Handler() {
		// Messages carry only their what code, so the data arrives through the fields set in
		// onPostExecute; any code other than the two handled here goes to defaultError.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Message.Search.SEARCH_SUCCESS:
				searchListener.searchSuccess(memberOrderInfos);
				break;
			case Message.Search.SEARCH_ERROR:
				searchListener.searchError(searchErrorMessage);
				break;
			default:
				searchListener.defaultError(msg.what);
				break;
			}
		}
	};
}
