/*
 * Cordova plugin that registers the device for push. The "share" action starts a background thread
 * that posts device and user details to the init endpoint. The reply goes through a main-looper
 * Handler to startPush, which stores host, port and topics under the INIT_PUSH_* keys.
 * "unsubTopic" overwrites those same three entries with empty values.
 */
package com.eldevan.ehome.push.topic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.eldevan.phonegapjs.gesture.GestureNetworkInteraction;
import com.eldevan.ehome.utils.network.NetUtils;
import com.eldevan.ehome.utils.SharedPDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import com.eldevan.ehome.utils.UrlManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description:我的Push插件
 */
public class PushPlugin extends CordovaPlugin {

	public final int GOTO_SCANCODE = 110;
	public static final String INIT_PUSH_HOST = "push.host";
	public static final String INIT_PUSH_PORT = "push.port";
	public static final String INIT_PUSH_TOPICS = "push.topics";
	
	
	
	/**
	 * The URL is built once per plugin instance from UrlManager.server plus a fixed path.
	 */
	public String push_Init_urlString = UrlManager.server("203.0.113.10:7001") + "/mobile/push/init.json";
	
	CallbackContext mCallbackContext;
	
	@Override
	public boolean execute(String action, JSONArray params,CallbackContext callbackContext)
			throws JSONException {
		// Stored per call, so each execute replaces the previous callback.
		mCallbackContext = callbackContext;
		Log.e("EhomePlugin", "get excute command:" + action);
		//初始化推送
		if (action.equals("share")) {
			// The HTTP post runs off the main thread, where Android forbids network access;
			// unknown actions do nothing and still return true.
			new PushInnit().start();
			
		} else if (action.equals("unsubTopic")) {
			stopPush(params);
		}
		return true;
	}

	
	/**
	 * The params are ignored; entries are reset to "", 0 and "" rather than removed.
	 */
	private void stopPush(JSONArray params) throws JSONException {
		Context context = cordova.getActivity();
		SharedPDataUtils.saveTopicData(context, PushPlugin.INIT_PUSH_HOST, "");
		SharedPDataUtils.saveTopicData(context, PushPlugin.INIT_PUSH_PORT, 0);
		SharedPDataUtils.saveTopicData(context, PushPlugin.INIT_PUSH_TOPICS, "");
	}
	
	/**
	 * Bound to the main looper, so startPush runs on the UI thread whichever thread sent the
	 * message; other message codes are ignored.
	 */
	Handler mhandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PUSH_START:
				String resultString = msg.obj.toString();
				startPush(resultString);
				break;
			}
		}
	};
	
	/**
	 * Expects JSON such as {"host":"h","port":"9000","topics":[...]}; the port is read once as
	 * text for the log and again as an int for storage.
	 */
	public void startPush(String resultString) {
		String host = null;
		String port = null;
		JSONArray topics = null;
		try {
			JSONObject obj = new JSONObject(resultString);
			host = obj.getString("host");
			port =  obj.getString("port");
			topics = obj.getJSONArray("topics");
			Context context = cordova.getActivity();
			SharedPDataUtils.saveTopicData(context, PushPlugin.INIT_PUSH_HOST, host);
			// If port is not numeric, the host is already saved but port and topics are not.
			SharedPDataUtils.saveTopicData(context, PushPlugin.INIT_PUSH_PORT, obj.getInt("port"));
			SharedPDataUtils.saveTopicData(context, PushPlugin.INIT_PUSH_TOPICS, topics.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
			// The log shows whichever of host, port and topics were parsed before the failure, and
			// null for the rest.
			Log.e("StartPush", "JS传入了非法参数，推送无法启动"+host+port+topics);
		}
		
		
	}

	/**
	 * Code shared by the sender in PushInnit and the switch in mhandler.
	 */
	public static final int PUSH_START = 1;  
	
	public class PushInnit	extends Thread{
		
		public void run(){
			Context mContext = cordova.getActivity();
			try {
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				GetDeviceInfor deviceInfor = new GetDeviceInfor(mContext);
				params.add(new BasicNameValuePair("DecID", deviceInfor.GetDevice()));
				GestureNetworkInteraction gesture = new GestureNetworkInteraction();
				// The user name and token come from stored plugin user data under
				// "pluginUserData".
				params.add(new BasicNameValuePair("User", SharedPDataUtils.getUserData("pluginUserData", "beanUserName")));
				params.add(new BasicNameValuePair("__token", SharedPDataUtils.getUserData("pluginUserData", "__token")));
				params.add(new BasicNameValuePair("Channel", "adr"));
				params.add(new BasicNameValuePair("SysVer", deviceInfor.getVersion()));
				params.add(new BasicNameValuePair("DecInfo", deviceInfor.getDeviceInfor()));
				String AppVer = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);
				// Read from the "sp" preferences file, empty if versionMin was never stored.
				final String wwwVersion =  mContext.getSharedPreferences("sp",
						Context.MODE_PRIVATE).getString("versionMin", "");
				params.add(new BasicNameValuePair("AppVer", "0019++"+wwwVersion));
				params.add(new BasicNameValuePair("PushID","a"));
				
				// A null response posts no message, so the stored push settings stay unchanged.
				String result = NetUtils.httpPostUtil(mContext, push_Init_urlString, params);
				if (result != null) {
					mhandler.obtainMessage(PUSH_START, result).sendToTarget();
				}
				
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

	}
	
}
