/*
 * Builds a ProgressDialog with a fixed loading message; because it cannot be cancelled, only the
 * caller's dismiss closes it.
 */
package com.prinoro.recharge.logic.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 对话框工具
 */
public class AlertUtils {

	/** 返回尚未显示的进度对话框，由调用者show和dismiss */
	public static Dialog showProgressBar(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载，请稍候...");
		dialog.setCancelable(false);
		return dialog;
	}
}
