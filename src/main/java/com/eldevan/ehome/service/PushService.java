/*
 * Runs in the background and polls the server for a value on a fixed schedule, broadcasting each
 * non-negative value it receives. Each start command spawns a thread that cancels the previous
 * TimerTask and schedules a fresh one on the shared Timer, so repeated starts never stack polling
 * tasks. The task posts an empty parameter list to the message URL. Its callback parses resultData
 * into the field that the task itself checks, and once that field holds a negative value the check
 * cancels the task.
 */
package com.eldevan.ehome.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eldevan.ehome.utils.UrlManager;
import com.eldevan.ehome.utils.network.NetworkRequest;
import com.eldevan.ehome.utils.network.SucessCallBackListener;
import com.eldevan.ehome.model.ConstantManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/*
 * 定时向服务端请求数据并广播结果
 */
public class PushService extends Service {
	final Timer timer = new Timer();
	TimerTask task;
	/**
	 * Starts at 1 so the first run does not cancel itself before any response arrives; the
	 * response callback overwrites it.
	 */
	private int resultData = 1;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new Runnable() {		
			@Override
			public void run() {
				// 再次启动时取消上一次的任务，定时器上只留一个任务
				if (task != null) {
					task.cancel();
				}
				task = new TimerTask(){
					@Override
					public void run() {
						String url = UrlManager.getUrl("serviceUrl", ConstantManager.MESSAGENEW);
						List<NameValuePair> listParams = new ArrayList<NameValuePair>();
						NetworkRequest.getInstance().NetworkRequestForPost(PushService.this, url, listParams, new SucessCallBackListener() {
							
							@Override
							public void onScuess(String respose) {
								try {
									JSONObject jb = new JSONObject(respose);
									resultData = jb.getInt("resultData");
									
									if(resultData >= 0){
										sendBroadcast(resultData);
									}
								} catch (Exception e) {
									e.printStackTrace();
								} 
							}
							
						});
						
						if(resultData < 0){
							cancel();
						}
					}
					
				};
				
				// Runs at once, then every 1,800,000 ms, which is 30 minutes.
				timer.schedule(task, 0, 1800000);
			}
		}).start();
		// START_STICKY makes the system recreate the service after it is killed, which calls
		// onStartCommand again and reschedules the polling.
		return START_STICKY;
	}
	
	private void sendBroadcast(int resultData) {
		Intent intent = new Intent();
		intent.setAction("sendBroadcast");
		intent.putExtra("resultData", resultData);
		sendBroadcast(intent);
	}
	
}
