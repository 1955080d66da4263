/*
 * Adapts a charge to the app's HTTP service. createHttpTask asks the HttpService singleton for a
 * POST task aimed at WebUtils.rootUrl, and the thread pool hands back a TaskHandle through
 * setTaskHandler. Transport callbacks post Message.Charge codes to chargeHandler, which turns them
 * into IChargeListener calls on the handler's thread. Response bytes are only logged here.
 */
package com.prinoro.recharge.logic.recharge;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.prinoro.recharge.logic.utils.Message;
import com.prinoro.recharge.logic.utils.WebUtils;
import com.prinoro.recharge.service.http.HttpService;
import com.prinoro.recharge.service.http.IHttpTask;
import com.prinoro.recharge.service.http.IPostRequestListener;
import com.prinoro.recharge.service.http.IRequest;
import com.prinoro.recharge.service.http.IResponseCodeListener;
import com.prinoro.recharge.service.threadpool.TaskHandle;

public class SendChargeRequest implements IPostRequestListener, IRequest, IResponseCodeListener {
	FragmentActivity context;
	private TaskHandle handler;
	String phoneNumber;
	String oilCard;
	String chargePassword;
	IChargeListener chargeListener;
	/**
	 * Nothing in this class assigns this, so a CHARGE_ERROR delivers the empty string.
	 */
	String chargeErrorMessage="";
	String verifycation;
	public SendChargeRequest(FragmentActivity context, String phoneNumber, String oilCard, String chargePassword,
			String verifycation, IChargeListener chargeListener) {
		this.phoneNumber = phoneNumber;
		this.oilCard = oilCard;
		this.verifycation = verifycation;
		this.chargePassword = chargePassword;
		this.chargeListener = chargeListener;
		this.context = context;
	}

	@Override
	public void onReceiveData(byte[] data) {
		Log.i("GetSessionIdRequest", "SessionIdRequest, already get the http response");
	}

	@Override
	public void onError(int code, String message) {
		// Each transport failure posts its own code. None of these codes matches a case in
		// chargeHandler, so they all reach defaultError.
		if (chargeHandler != null) {
			chargeHandler.sendEmptyMessage(Message.Charge.NETWORK_OR_SERVER_ERROR);
		}
	}

	@Override
	public void onTimeOut(int code, String message) {
		if (chargeHandler != null) {
			chargeHandler.sendEmptyMessage(Message.Charge.CONNECTION_TIME_OUT);
		}
	}

	@Override
	public void onConnError(int code, String message) {
		if (chargeHandler != null) {
			chargeHandler.sendEmptyMessage(Message.Charge.CONNECTION_ERROR);
		}
	}

	@Override
	public boolean handleResponseCode(IHttpTask connectionTask, int responseCode) {
		return false;
	}

	@Override
	public IHttpTask createHttpTask() {
		// If creating the task or setting its URL throws, the stack trace is printed and null is
		// returned.
		IHttpTask task = null;

		try {
			task = HttpService.getInstance().createHttpTask(HttpService.TaskType.POST_REQUEST, context, this);
			task.setHttpUrl(WebUtils.rootUrl);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return task;

	}

	public TaskHandle getTaskHandle() {
		return this.handler;
	}

	@Override
	public void setTaskHandler(TaskHandle handler) {
		this.handler = handler;
	}

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this object.
	 * Listener calls therefore run there, not on the HTTP worker.
	 */
	Handler chargeHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Message.Charge.CHARGE_SUCCESS:
				// A success passes an empty text, unlike the SOAP request, which passes a string
				// resource.
				chargeListener.chargeSuccess("");
				break;
			case Message.Charge.CHARGE_ERROR:
				chargeListener.chargeError(chargeErrorMessage);
				break;
			default:
				chargeListener.defaultError(msg.what);
				break;
			}
		}

	};
}
