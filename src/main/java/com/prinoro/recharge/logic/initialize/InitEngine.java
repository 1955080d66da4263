/*
 * Runs application startup. It creates a data directory on external storage and warns by toast if
 * storage is not mounted or no network is connected. After a fixed two-second delay it tells the
 * IInitialListener that startup is done. All notices go through InitHandler, so the toasts and the
 * callback run on the Looper of the thread that called startInitData.
 */
package com.prinoro.recharge.logic.initialize;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.prinoro.recharge.gdsy.R;
import com.prinoro.recharge.logic.utils.Message;

import java.io.File;

/**
 * 该类用于初始化项目的依赖环境，如数据目录，网络等等
 */

public class InitEngine implements IInitEngine {
	Context context;
	IInitialListener initListener;
	InitHandler initHandler;
	
	@Override
	public void startInitData(Context context, IInitialListener initListener) {
		this.context = context;
		this.initListener = initListener;
		// The handler must exist before initData and checkNetWork run, because both may post
		// messages to it.
		this.initHandler = new InitHandler();
		
		initData(context);
		checkNetWork();

		// 延时2秒后通知初始化完成
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					// If the sleep is interrupted, the finish message is never sent and initFinish
					// is not called.
					initHandler.sendEmptyMessage(Message.Init.INIT_FINISH);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 检查网络
	 */
	private void checkNetWork() {
		if (!NetIsAvailable(context)) {
			initHandler.sendEmptyMessage(Message.Init.NETWORK_NOT_AVAILABLE);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData(Context context) {
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// The path is relative to the external storage root, and mkdirs also creates any
				// missing parent directories.
				File dbDir = new File(Environment.getExternalStorageDirectory(),"sunboxsoft/charge");
				if (!dbDir.exists()) {
					dbDir.mkdirs();
				}
			} else {
				initHandler.sendEmptyMessage(Message.Init.SDCARD_NOT_MOUNT);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
	
	/**
	 * 检查网络是否有效 
	 */
	@Override
	public boolean NetIsAvailable(Context context){  
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);    
		NetworkInfo info = cm.getActiveNetworkInfo();    
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// unavailable.
		if (info != null){
			return info.isConnected();    
		}    
		return false;    
	}

	
	class InitHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Message.Init.NETWORK_NOT_AVAILABLE:
				Toast.makeText(context, context.getString(R.string.network_not_avaivable), Toast.LENGTH_SHORT).show();
				break;
			case Message.Init.SDCARD_NOT_MOUNT:
				Toast.makeText(context, context.getString(R.string.sd_card_not_mount), Toast.LENGTH_SHORT).show();
				break;
			case Message.Init.INIT_FINISH:
				if (initListener != null) {
					initListener.initFinish();
				}
				break;

			// Unknown message codes also end startup, so the listener still receives initFinish.
			default:
				if (initListener != null) {
					initListener.initFinish();
				}
				break;
			}
		}
	}
}
