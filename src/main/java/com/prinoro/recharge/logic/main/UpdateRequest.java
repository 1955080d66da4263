/*
 * Checks for a newer version of the app. checkUpdate posts to the update service on a worker
 * thread, parses the reply into softInfo and stamps it with the installed version name. It then
 * signals updateHandler, which passes softInfo to the listener on the handler's thread. The worker
 * and the handler share only the softInfo field, so the field is written before the message is
 * sent. A failure or a null parse result ends the check silently, and the listener is never
 * called.
 */
package com.prinoro.recharge.logic.main;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.util.Log;

import com.prinoro.recharge.logic.utils.Message;
import com.prinoro.recharge.logic.utils.WebUtils;
import com.prinoro.recharge.service.http.HttpService;
import com.prinoro.recharge.ui.update.SoftInfo;
import com.prinoro.recharge.ui.update.UpdataInfoParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class UpdateRequest {
	private static final String TAG = "UpdateRequest";

	private Context mContext;
	
	IUpdateListener updateListener;
	
	private SoftInfo softInfo;

	public UpdateRequest(Context mContext, IUpdateListener updateListener) {
		this.mContext = mContext;
		this.updateListener = updateListener;
	}

	public void checkUpdate() {
		new Thread() {
			public void run() {
				try {
					String targetUrl = WebUtils.URL_UPDATE;
					Log.i(TAG, "update url:" + targetUrl);
					Map<String, String> nameValues = new HashMap<String, String>();
					InputStream is = HttpService.getInstance().getInputStreamByPostWithParams(
							targetUrl, nameValues);
					// If the reply cannot be parsed, the result is null and no message is sent.
					softInfo = UpdataInfoParser.getUpdataInfo(is);
					System.out.println("update softinfo:" + softInfo);
					if (softInfo != null) {
						// If getVersionName throws, the catch below swallows it and the listener
						// is never notified.
						softInfo.setLastVersion(getVersionName(mContext));
						// 401: 检查更新成功
						updateHandler.sendEmptyMessage(Message.Main.CHECK_UPDATE);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}
	
	/**
	 * This Handler is created while the object is being built, so it binds to the Looper of the
	 * building thread; building it on a thread without a Looper would throw.
	 */
	Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) { 
		super.handleMessage(msg);
			switch (msg.what) {
			case Message.Main.CHECK_UPDATE:
				updateListener.update(softInfo);
				break;
			}
		}
	};

	/**
	 * Reads the versionName of this app's own package; flag 0 asks for no extra package details.
	 */
	public String getVersionName(Context context) throws Exception {
		PackageInfo packInfo = context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0);
		return packInfo.versionName;
	}
}
