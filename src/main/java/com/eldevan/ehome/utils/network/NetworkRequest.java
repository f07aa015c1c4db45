/*
 * Runs HTTP requests through NetUtils, starting a new background thread for each call, and hands
 * the string result to a listener. The POST forms that take only a context add the stored user
 * token to the caller's parameter list before starting. The CallBackListener form also adds the
 * device id. On failure, each form either calls onError, drops the failure silently, or shows a
 * dialog that finishes all activities. Listeners run on the worker thread; only the dialog is
 * posted to the UI thread.
 */
package com.eldevan.ehome.utils.network;

import android.app.Activity;
import android.content.Context;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.R;
import com.eldevan.ehome.utils.ActivityManager;
import com.eldevan.ehome.utils.SharedPDataUtils;
import com.eldevan.ehome.utils.ShowDialogClass;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetworkRequest {
	
	/**
	 * Shared instance returned by getInstance; it is created on the first call.
	 */
	static NetworkRequest context =null;
	
	/**
	 * 异步为请求
	 * @param context
	 * @param url
	 * @param listParams
	 */
	public void NetworkRequestForPost(Context context, final String url,final List<NameValuePair> listParams,final CallBackListener listener){
		
		// The caller's list is modified in place, so reusing it for another request adds __token
		// and equipmentId a second time.
		String strToken = SharedPDataUtils.getUserData("pluginUserData", "__token");
		//添加Token
		listParams.add(new BasicNameValuePair("__token", strToken));
		
		//添加序列号
		String strDeviceID = MyApplication.getInstance().getAppEquipmentID();
		listParams.add(new BasicNameValuePair("equipmentId", strDeviceID));
		
		new Thread() {
			@Override
			public void run() {
				String result = NetUtils.httpPostUtil(context, url, listParams);		
				// A null result means the request failed; exceptions thrown by onFinish are caught
				// and ignored, so they never reach onError.
				if(listener!=null&&result!=null){
					try {
						listener.onFinish(result);				
					} catch (Exception e) {
						
					}
				}else if(listener!=null){
					// onError receives an exception with an empty message, so the cause of the
					// failure is not passed on.
					Exception ex = new Exception("");
					listener.onError(ex);
				}
			}
		}.start();		
	}
	/**
	 * Works like the CallBackListener form, but adds no equipmentId and reports nothing when the
	 * result is null.
	 */
	public void NetworkRequestForPost(Context context, final String url,final List<NameValuePair> listParams,final SucessCallBackListener listener){
		
		String strToken = SharedPDataUtils.getUserData("pluginUserData", "__token");
		//添加Token
		listParams.add(new BasicNameValuePair("__token", strToken));		
		
		new Thread() {
			@Override
			public void run() {
				String result = NetUtils.httpPostUtil(context, url, listParams);		

				if(listener!=null&&result!=null){
					try {					
						listener.onScuess(result);	
					} catch (Exception e) {
						
					}
				}			
			}
		}.start();		
	}
	/**
	 * 异步请求，失败时弹出提示框
	 * @param context
	 * @param url
	 * @param listParams
	 */
	public void NetworkRequestForPost(final Context context,final Activity mActivity,final String url,final List<NameValuePair> listParams,final SucessCallBackListener listener){
		// Adds no token, so the list is sent as the caller gave it. A null result or a null
		// listener shows the reminder dialog.
		new Thread() {
			@Override
			public void run() {
				String result = NetUtils.httpPostUtil(context, url, listParams);		
				if(listener!=null&&result!=null){
					try {	
						
						listener.onScuess(result);	
					} catch (Exception e) {
						
					}
				}else{
					
					 // Dialogs must be shown on the UI thread, so the call is posted through
					 // mActivity.
					 mActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							showDialog(context);
						}
					});					
				}			
			}
		}.start();	
	}
	
	/**
	 * Confirming the dialog finishes every activity tracked by ActivityManager.
	 */
	private void showDialog(Context context){
		ShowDialogClass.getInstance(context).showReminderDialog(context.getResources().getString(R.string.dialog_title_prompt), context.getResources().getString(R.string.dialog_content), new ShowDialogClass.PositiveOnClick() {

			@Override
			public void onPositiveClick() {
				ActivityManager.getActivityManager().finishAllActivity();
			}
		});
		
	}

	/**
	 * 异步为请求
	 * @param context
	 * @param url
	 * @param listParams
	 */
	public void NetworkRequestForGet(Context context, final String url,final CallBackListener listener){
		new Thread() {
			@Override
			public void run() {			
				// Unlike the POST forms, an exception thrown by onFinish here is not caught, and
				// it ends the worker thread.
				String result = NetUtils.httpGetUtil(context, url);
				if(listener!=null&&result!=null){
					listener.onFinish(result);
				}else if(listener!=null){
					listener.onError(new Exception(""));
				}
			}
		}.start();		
	}
	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static NetworkRequest getInstance(){
		if(context==null){
			
			context=new NetworkRequest();
		}
		return  context;
		
	}
}
