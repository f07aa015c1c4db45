/*
 * Runs a one-time foreground-app check. The first start command posts a task to the service's
 * Handler to run one second later, then calls stopSelf. The task takes the top activity of the
 * first running task, looks up its application label through PackageManager and shows it in a long
 * toast. showDialog shows the same label in a system-alert-type dialog, using whatever
 * progressName the task last stored.
 */
package com.eldevan.phonegapjs.utils;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.Toast;

public class AlarmService  extends Service {
    private PackageManager pm;
    String progressName;
    boolean isStart=false;
    Handler handler = new Handler();
    
    
    private Notification messageNotification = null;
	private Intent messageIntent = null;

    
    
    
    Runnable alarmRunnable = new Runnable(){
        @Override
        public void run() {

            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // getRunningTasks(1) asks for at most one task, the most recent; get(0) throws if the
            // list comes back empty.
            ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
            pm = getPackageManager();
            String packageName = info.topActivity.getPackageName();
            // 获取程序信息
            try {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                progressName = pm.getApplicationLabel(applicationInfo).toString();
                Toast.makeText(getApplicationContext(), "！"+"当前运行的程序为"+progressName+"请确定登陆环境的安全！", Toast.LENGTH_LONG).show();

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                
            }
        }
    };

    private void showDialog(Context context){

        AlertDialog.Builder dialog = new AlertDialog.Builder(this,  android.R.style.Theme_Holo_Light_Dialog);
        dialog.setTitle("警告");
        dialog.setMessage("当前运行的程序是"+progressName+"请检查登录环境");
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog mDialog = dialog.create();
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        mDialog.show();


        
    }
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		messageNotification = new Notification();
		messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		messageNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		// isStart is never reset on this instance, so later start commands only rebuild the
		// notification fields and return START_STICKY.
		if (!isStart) {
			isStart = true;
			handler.postDelayed(alarmRunnable, 1000);
			stopSelf();
		}
		return Service.START_STICKY;
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
