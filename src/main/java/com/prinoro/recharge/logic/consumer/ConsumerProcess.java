/*
 * Connects the search screen to the network request. The button handler builds a
 * SendConsumerSearchRequest with this object as its listener, and the request later calls back
 * exactly one of the three listener methods. Success opens ConsumerSearchResultListActivity with
 * the record list as an extra. A server-side rejection shows the returned message in a dialog, and
 * any other failure shows a short toast.
 */
package com.prinoro.recharge.logic.consumer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.prinoro.recharge.ui.search.ConsumerSearchResultListActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 消费记录查找的具体逻辑实现
 */
public class ConsumerProcess implements IConsumerSearchListener {
	private static final String TAG = "ConsumerProcess";
	private FragmentActivity context;
	
	public ConsumerProcess(FragmentActivity context) {
		this.context = context;
	}
	
	/**
	 * 发送消费记录查询请求
	 * @param cardnum String 卡号
	 * @param fromtime String 起始时间
	 * @param endtime String 结束时间
	 */
	public void clickConsumerSearchButton(String cardnum, String fromtime, String endtime) {
		SendConsumerSearchRequest sendRequest = new SendConsumerSearchRequest(context, cardnum, fromtime, endtime, "", this);
		sendRequest.sendRequest();
	}

	@Override
	public void consumerSearchSuccess(List<ConsumerInfo> consumerInfos) {
		Intent intent=new Intent(context,ConsumerSearchResultListActivity.class);
		// The cast throws ClassCastException if the list produced by the parser is not a
		// Serializable implementation; the result activity has to read the same "consumerInfo"
		// key.
		intent.putExtra("consumerInfo", (Serializable)consumerInfos);
		context.startActivity(intent);
	}

	@Override
	public void consumerSearchError(String errorMessage) {
		showErrorMessage(context, "提示", errorMessage);
	}

	@Override
	public void defaultError(int errorCode) {
		// errorCode is ignored, so reply-parse failures and network failures show the same toast.
		Toast.makeText(context, "网络或服务器错误", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示错误消息对话框
	 * @param context Context
	 * @param title String 标题
	 * @param msg String 消息
	 */
	public void showErrorMessage(Context context, String title, String msg) {
		new AlertDialog.Builder(context).setTitle(title)
		.setMessage(msg)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
}
