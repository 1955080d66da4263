/*
 * A dialog fragment that shows a progress overlay on a transparent window. When the user cancels
 * the dialog, it cancels the task given through setAsynTask, if one was set.
 */
package com.prinoro.recharge.logic.utils;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinoro.recharge.gdsy.R;

public class OverlayProgressFragment extends DialogFragment {
	private AsyncTask<?, ?, ?> asynTask;

	public static OverlayProgressFragment newInstance() {
		return new OverlayProgressFragment();
	}
	
	public void setAsynTask(AsyncTask<?,?,?> asynTask){
		this.asynTask = asynTask;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The transparent window background leaves only the inflated layout visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return inflater.inflate(R.layout.fragment_overlay_progress, container, false);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if(asynTask != null){
			// cancel(true) may interrupt the running background thread; onCancelled then runs
			// instead of onPostExecute.
			asynTask.cancel(true);
		}
	}
}
