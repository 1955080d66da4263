/*
 * Runs the member-card refuel search for a screen. clickMemberOrderSearchButton starts a
 * SendMemberOrderSearchRequest with this object as its listener, and the request calls back later
 * on the UI thread. On success, MemberOrderSearchListActivity opens with the records. A failure
 * reported by the server shows its message in a dialog, and any other failure shows a short toast.
 */
package com.prinoro.recharge.logic.member;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.prinoro.recharge.ui.search.MemberOrderSearchListActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 会员卡加油查询
 */
public class MemberOrderSearchProcess implements IMemberOrderSearchListener {
	private static final String TAG = "MemberSearchSearchProcess";
	private FragmentActivity context;
	public MemberOrderSearchProcess(FragmentActivity context){
		this.context = context;
	}
	
	public void clickMemberOrderSearchButton(String userId, String begin_date, String end_date){
		// The MAC argument is passed as an empty string.
		SendMemberOrderSearchRequest request = new SendMemberOrderSearchRequest(context, userId, begin_date, end_date, "",  this);
		request.sendRequest();
	}
	

	@Override
	public void searchSuccess(List<MemberOrderInfo> memberOrderInfos) {
		Intent intent = new Intent(this.context, MemberOrderSearchListActivity.class);
		// The cast only works if the concrete list is Serializable, and the key must match the one
		// MemberOrderSearchListActivity reads.
		intent.putExtra("memberOrderInfos", (Serializable)memberOrderInfos);
		context.startActivity(intent);
	}

	@Override
	public void searchError(String errorMessage) {
		showErrorMessage(context, "提示", errorMessage);
	}

	@Override
	public void defaultError(int errorCode) {
		// The code is ignored, so every network, parse or empty-reply failure shows the same
		// message.
		Toast.makeText(context, "网络或服务器错误", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 提示错误信息
	 * @param context
	 * @param title
	 * @param message
	 */
	public void showErrorMessage(Context context, String title, String message){
		// The context parameter shadows the field, so the dialog can be shown on any context; the
		// OK handler does nothing because the dialog button closes the dialog itself.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(
				"确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						return;
					}
		}).show();
	}
}
