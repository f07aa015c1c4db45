/*
 * Cordova bridge that lets page JavaScript open a URL in the system browser or register for push
 * messages. execute routes by action name, and "subTopic" starts a background thread that posts
 * device, user and app details to the push init endpoint. When the JSON reply reports messaging as
 * enabled, the thread starts the push service and registers the returned topics as tags. The user
 * name and token are read from ConstantClass.FILENAME, so they should be stored there before
 * "subTopic" is called.
 */
package com.eldevan.phonegapjs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.push.topic.GetDeviceInfor;
import com.eldevan.phonegapjs.gesture.GestureNetworkInteraction;
import com.eldevan.phonegapjs.model.ConstantClass;
import com.eldevan.ehome.utils.network.NetUtils;
import com.eldevan.ehome.utils.SharedPDataUtils;
import com.eldevan.ehome.utils.UrlManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EhomePlugin extends CordovaPlugin {
	
	/**
	 * Endpoint that requestTopic posts the device form to; it is built once per plugin instance,
	 * when the object is created.
	 */
	public   String push_Init_urlString =UrlManager.server("10.31.16.175:8014") + "/eldeVanMobile_push/push/init.json";
	
	public final static String INIT_PUSH_HOST = "push.host";
	public final static String INIT_PUSH_PORT = "push.port";
	public final static String INIT_PUSH_TOPICS = "push.topics";
	@Override
	public boolean execute(String action, JSONArray params,CallbackContext callbackContext) throws JSONException {
		// Unknown actions fall through every branch and still return true, and no branch uses
		// callbackContext, so the page gets no success or error reply for any action.
		if(action.equals("openBrower")){
			// 打开浏览器
			this.openBrower(params);
		}else if(action.equals("subTopic")){
			// 启动推送
			this.startPush();
		}else if(action.equals("unsubTopic")){
			// 停止推送
			this.stopPush(params);
		}
		return true;
	}
	private void stopPush(JSONArray args) throws JSONException {
		cordova.getActivity();
	}
	@Override  
    public void onActivityResult( int requestCode, int resultCode, Intent intent) {  
        super.onActivityResult(requestCode, resultCode, intent);  
    }
	/***
	 * 打开浏览器
	 * 
	 * @param params
	 * @throws JSONException
	 */
	public void openBrower(JSONArray params) throws JSONException {
		// 设置一个链接
		String url = (String) params.get(0);
		// The first argument must be a string URL: a non-string value makes the cast above throw
		// ClassCastException, and a missing one makes get throw JSONException back to Cordova.
		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// 系统浏览
		cordova.getActivity().startActivity(it);
	}
	
	/***
	 * 请求push相关信息，启动推送
	 * 
	 * @throws JSONException
	 */
	public void startPush() throws JSONException {
		// Runs on its own thread so execute returns at once while the HTTP post and the JSON
		// parsing happen in the background.
		new Thread() {
			public void run() {
				try {
					String resultPush = requestTopic();
					Log.e("guoshou", resultPush);
					// 解析
					Set<String> strSet = new HashSet<String>();
					JSONObject jsonObject = new JSONObject(resultPush);
					// getBoolean throws when "messagingService" is absent or not a boolean, which
					// lands in the catch below; when it is false, nothing is started.
					boolean is =  jsonObject.getBoolean("messagingService");
					if(is){
						JSONArray array = jsonObject.getJSONArray("topics");
						for (int i = 0; i < array.length(); i++) {
							// The set collapses repeated topic names, so a reply of ["a","a","b"]
							// yields two tags.
							strSet.add(array.getString(i));
						}
						// 启动推送
						MyApplication.getInstance().startPushService();
						// 设置tag
						MyApplication.getInstance().setAliasAndTags(strSet);
					}
					
				} catch (Exception e) {
					// Network, parse and missing-key failures all end here and are only printed;
					// the page is never told.
					e.printStackTrace();
				}
			};

			// Builds the form from the stored credentials and the device details and returns the
			// server's raw reply body for the caller to parse.
			private String requestTopic() throws PackageManager.NameNotFoundException {
				Context mContext = cordova.getActivity();
				String userName = SharedPDataUtils.getUserData(ConstantClass.FILENAME, ConstantClass.USERNAME);
				String __token = SharedPDataUtils.getUserData(ConstantClass.FILENAME, ConstantClass.__TOKEN);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				GetDeviceInfor deviceInfor = new GetDeviceInfor(mContext);
				params.add(new BasicNameValuePair("DecID", deviceInfor.GetDevice()));
				GestureNetworkInteraction networkInteraction = new GestureNetworkInteraction();
				params.add(new BasicNameValuePair("User",userName));
				params.add(new BasicNameValuePair(ConstantClass.__TOKEN,__token));
				params.add(new BasicNameValuePair("Channel", ConstantClass.ANDROID));
				params.add(new BasicNameValuePair("SysVer", deviceInfor.getVersion()));
				params.add(new BasicNameValuePair("DecInfo", deviceInfor.getDeviceInfor()));
				String version = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
				SharedPreferences sharedPreferences = mContext.getSharedPreferences("sp",
						Activity.MODE_PRIVATE);
				String versionMin = sharedPreferences.getString("versionMin", "");
				// "versionMin" defaults to empty, so a stored "3" posts "0019++3" and no stored
				// value posts "0019++".
				params.add(new BasicNameValuePair("AppVer", "0019" + "++"+versionMin));
				params.add(new BasicNameValuePair("PushID", "a"));
				String resultPush = NetUtils.httpPostUtil(mContext,push_Init_urlString, params);
				return resultPush;
			}
		}.start();
	}
}
