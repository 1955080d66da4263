/*
 * Lazily created singleton that decides whether to open the splash screen. It launches
 * SplashActivity when no running task has a base activity from this package. It also launches it
 * when the first such task holds exactly one activity.
 */
package com.prinoro.recharge.ui.controller;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.prinoro.recharge.ui.initialize.SplashActivity;

import java.util.List;

public class ActivityController {

	private static ActivityController instance = null;

	
	/**
	 * 单实例构造器
	 */
	private ActivityController() {
		
	}

	
	/**
	 * 单例类-单一句柄
	 * @return
	 */
	public static ActivityController getInstance() {
		if (instance == null) {
			instance = new ActivityController();
		}
		
		return instance;
	}
	
	/**
	 * 调用相应的启动界面
	 * @param context
	 */
	public void startInitialActivity(Context context) {
		if (needStartApp(context)) {
			Intent intent = new Intent();
			intent.setClass(context, SplashActivity.class);
			
			context.startActivity(intent);
		}
	}
	
	
	/**
	 * 判断所启动页面是否正常启动
	 * @param context
	 * @return bool
	 */
	private boolean needStartApp(Context context) {
		boolean needStartApp = true;
		
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		
		// Asks for up to 1024 running tasks. The loop stops at the first task whose base activity
		// is in this app's package.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1024);
		if (!tasksInfo.isEmpty()) {
			String ourAppPackageName = context.getPackageName();
			int size = tasksInfo.size();
			for (int i = 0; i < size; i++) {
				ActivityManager.RunningTaskInfo taskInfo = tasksInfo.get(i);
				if (ourAppPackageName.equals(taskInfo.baseActivity.getPackageName())) {
					// For example, a matching task with 3 activities gives false and nothing is
					// launched. With 1 activity it gives true and the splash screen opens.
					needStartApp = (taskInfo.numActivities == 1) ? true : false;
					break;
				}
			}
		}
		
		return needStartApp;
	}
}
