/*
 * Starts an update check and opens UpdateSoftActivity with the SoftInfo the check reports. The
 * class both starts the check and listens for it, so the result comes back to update().
 */
package com.prinoro.recharge.logic.main;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prinoro.recharge.ui.update.SoftInfo;
import com.prinoro.recharge.ui.update.UpdateSoftActivity;

public class MainProcess implements IUpdateListener {
	private static final String TAG = "MainProcess";

	private Context mContext;

	public MainProcess(Context mContext) {
		this.mContext = mContext;
		
		
	}
	
	public void startCheckUpdate(){
		// A new request is made for each call, on the caller's thread, which must have a Looper
		// because the request's Handler binds to it.
		UpdateRequest request = new UpdateRequest(mContext, this);
		request.checkUpdate();
	}

	public void update(SoftInfo softInfo) {
		Log.i(TAG, "begin check update");
		Intent intent = new Intent(mContext, UpdateSoftActivity.class);
		// UpdateSoftActivity has to read the SoftInfo back under this same key.
		intent.putExtra("info", softInfo);
		mContext.startActivity(intent);
		Log.i(TAG, "end check update");
	}

}
