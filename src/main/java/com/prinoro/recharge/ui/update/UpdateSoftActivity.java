/*
 * Shows an update prompt that cannot be dismissed and, if accepted, downloads the package to
 * external storage and opens it with the system installer. It finishes at once when no SoftInfo
 * arrives as "info" or its version equals lastVersion. startDownload sets apkFile and shows a
 * progress dialog; HttpService.sendRequest then calls createHttpTask and setTaskHandler.
 * DownloadListener callbacks run on the download thread and post UI work to the main thread.
 */
package com.prinoro.recharge.ui.update;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.prinoro.recharge.service.http.HttpService;
import com.prinoro.recharge.service.http.IGetFileListener;
import com.prinoro.recharge.service.http.IHttpTask;
import com.prinoro.recharge.service.http.IRequest;
import com.prinoro.recharge.service.threadpool.TaskHandle;
import com.prinoro.recharge.ui.BaseActivity;

import java.io.File;

/**
 * 软件更新：版本相同时直接关闭；否则询问，同意后下载安装包并交给系统安装
 */
public class UpdateSoftActivity extends BaseActivity implements IRequest {

	private SoftInfo softInfo;
	private ProgressDialog progressDialog;
	private TaskHandle taskHandle;
	private File apkFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		softInfo = (SoftInfo) getIntent().getSerializableExtra("info");
		if (softInfo == null || softInfo.version.equals(softInfo.lastVersion)) {
			finish();
			return;
		}
		new AlertDialog.Builder(this).setTitle("软件更新")
				.setMessage("发现新版本 " + softInfo.version + "\n" + (softInfo.description == null ? "" : softInfo.description))
				.setCancelable(false)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startDownload();
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}

	private void startDownload() {
		// The file name is the URL's last path segment, so ".../pkg/app.apk" becomes
		// recharge/app.apk under external storage.
		String name = softInfo.url.substring(softInfo.url.lastIndexOf('/') + 1);
		apkFile = new File(Environment.getExternalStorageDirectory(), "recharge/" + name);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle("正在下载");
		// Back on the progress dialog cancels through the handle; until setTaskHandler has run the
		// handle is null, and nothing is cancelled.
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				if (taskHandle != null) {
					taskHandle.cancel();
				}
			}
		});
		progressDialog.show();
		// apkFile must already be set, because createHttpTask is called from here and reads it.
		HttpService.getInstance().sendRequest(this);
	}

	@Override
	public IHttpTask createHttpTask() {
		IHttpTask task = HttpService.getInstance().createHttpTask(HttpService.TaskType.GET_FILE, this, new DownloadListener());
		task.setHttpUrl(softInfo.url);
		task.setFileDir(apkFile.getParent());
		task.setFileName(apkFile.getName());
		return task;
	}

	@Override
	public void setTaskHandler(TaskHandle taskHandler) {
		this.taskHandle = taskHandler;
	}

	/** 下载进度和结果（回调在下载线程上） */
	private class DownloadListener implements IGetFileListener {

		@Override
		public void onStart() {
		}

		@Override
		public void onProgressChanged(final long getLength, final long totalLength, long speed) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Bytes are shown as KiB, so 2,500,000 of 5,000,000 shows 2441 of 4882; a
					// total under 1024 still gives a max of 1.
					progressDialog.setMax((int) Math.max(totalLength / 1024, 1));
					progressDialog.setProgress((int) (getLength / 1024));
				}
			});
		}

		@Override
		public void onSuccess(Context context) {
			runOnUiThread(new Runnable() {
				public void run() {
					progressDialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// ACTION_VIEW with the package-archive MIME type and a file URI hands the
					// download to the installer, and NEW_TASK starts it as a separate task.
					intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					finish();
				}
			});
		}

		@Override
		public void onError(int code, String exception) {
			downloadFailed();
		}

		@Override
		public void onConnError(int code, String exception) {
			downloadFailed();
		}

		@Override
		public void onTimeOut(int code, String exception) {
			downloadFailed();
		}

		@Override
		public void onCanceled() {
			// Cancel and pause only close the activity, with no message.
			finish();
		}

		@Override
		public void onPaused() {
			finish();
		}
	}

	/**
	 * All three failure callbacks end here: the dialog is dismissed, a short toast is shown and
	 * the activity closes.
	 */
	private void downloadFailed() {
		runOnUiThread(new Runnable() {
			public void run() {
				progressDialog.dismiss();
				Toast.makeText(UpdateSoftActivity.this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}
