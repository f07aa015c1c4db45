/*
 * Shows a long toast naming the app whose task is on top of the activity stack, one second after
 * the service is first started. On every start, onStartCommand builds a notification object. On
 * the first start only, tracked by isStart, it posts alarmRunnable to the handler with a 1000 ms
 * delay and then asks the service to stop. The runnable resolves the top task's package name
 * through PackageManager into a display label. showDialog builds a system-alert dialog whose
 * single confirm button only dismisses it.
 */
package com.eldevan.ehome.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.Toast;

public class AlarmService extends Service {

	/**
	 * Keeps the runnable from being posted more than once by this instance; nothing in this class
	 * resets it.
	 */
	boolean isStart = false;
	Handler handler = new Handler();
	String progressName;
	private Notification messageNotification = null;
	private Intent messageIntent = null;
	private PackageManager pm;

	Runnable alarmRunnable = new Runnable() {

		@Override
		public void run() {

			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// getRunningTasks(1) returns at most one entry, and get(0) throws
			// IndexOutOfBoundsException if the list is empty.
			RunningTaskInfo info = am.getRunningTasks(1).get(0);// 只取最上层的任务

			pm = AlarmService.this.getPackageManager();
			String activityName = info.topActivity
					.getPackageName();// 获取当前栈顶应用的包名

			try {// 获取该应用的名称
				ApplicationInfo ai = pm.getApplicationInfo(activityName, PackageManager.GET_META_DATA);
				progressName = pm.getApplicationLabel(ai).toString();
				Toast.makeText(AlarmService.this.getApplicationContext(),"！当前运行的程序为"+progressName+"请确定登陆环境的安全！", Toast.LENGTH_LONG).show();
			} catch (NameNotFoundException e) {
				// If the package has no ApplicationInfo, no toast is shown and only the stack
				// trace is printed.
				e.printStackTrace();
			}

		}

	};
	
	/**
	 * @方法说明:显示提示信息
	 * @方法名称:showDialog
	 */
	private void showDialog(Context context, String ti, String msg) {
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
		dialog.setTitle(ti);
		dialog.setMessage(msg);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		AlertDialog mDialog;
		mDialog = dialog.create();
		mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// TYPE_SYSTEM_ALERT lets the dialog appear from a Service context, which has no activity
		// window to attach it to.
		mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		mDialog.show();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {
		super.onStartCommand(intent, flag, startId);
		messageNotification = new Notification();
		messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		messageNotification.flags |= Notification.FLAG_ONGOING_EVENT;// 常驻通知
		if (!isStart) {
			isStart = true;
			handler.postDelayed(alarmRunnable, 1000);
		this.stopSelf();
		}
		return START_STICKY;
	}

}
