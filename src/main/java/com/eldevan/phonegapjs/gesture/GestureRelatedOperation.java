/*
 * Cordova plugin that maps four JavaScript actions onto the gesture screens and the stored gesture
 * data. execute reads the gesture_filename resource on every call, and the helpers depend on that
 * field. Verification opens the unlock screen for a result. Setting opens the create screen and
 * parks the CallbackContext in the application so that screen can reply later. Cleaning can first
 * log out by starting the login screen and closing the home and WebView activities, then it clears
 * the gesture file.
 */
package com.eldevan.phonegapjs.gesture;

import android.content.Intent;
import android.util.Log;

import com.eldevan.ehome.activity.fragment.secondpager.CordovaWebViewActivity;
import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.fragment.UIHome;
import com.eldevan.ehome.login.LoginActivity;
import com.eldevan.ehome.activity.locked.CreateGesturePasswordActivity;
import com.eldevan.ehome.activity.locked.UnlockGesturePasswordActivity;
import com.eldevan.ehome.utils.ActivityManager;
import com.eldevan.ehome.utils.SharedPDataUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class GestureRelatedOperation extends CordovaPlugin {

	/**
	 * Set at the start of execute; the private helpers read it, so they only work when reached
	 * through execute.
	 */
	private String gesture_filename;
	final String HAVE_TO="ifGesturesNotExist";
	final String SETTING_CHOICE="setting";
	/**
	 * The array position ties each action name to its branch in execute.
	 */
	String[] strAction={"GoGestureVerify","GoGestureLockSetting","cleanGesture","checkGesturesExist"};
    MyApplication application=null;
	public GestureRelatedOperation() {
		 application=MyApplication.getInstance();
	}

	private int GestureUnlockTag;
	String isGestureSetting="isGestureSetting",GesturePassword="GesturePassword";
	@Override
	public boolean execute(String action,JSONArray args, CallbackContext callbackContext) {
		gesture_filename = application.getResources().getString(R.string.gesture_filename);
		if(strAction[0].equals(action)){
        	//手势锁验证
        	goGestureVerify(callbackContext);
        }else if(strAction[1].equals(action)){
        	goGestureLockSetting(callbackContext,args);
        }else if(strAction[2].equals(action)){
        	cleanGestureData(callbackContext,args);
        }else if(strAction[3].equals(action)){
        	checkGesturesExist(callbackContext);
        }
		// Returns true even for an unmatched action, which leaves the callback unanswered instead
		// of reporting an invalid action.
		return true;
	}
	//检查手势是否存在
	private void checkGesturesExist(CallbackContext callbackContext) {
			String gesture_key = application.getResources().getString(R.string.gesture_key);
			String gesture_notexist = application.getResources().getString(R.string.gesture_notexist);
			String gesture_exist = application.getResources().getString(R.string.gesture_exist);
			// Both outcomes use success(); JavaScript tells them apart only by the resource text
			// it receives.
			if(SharedPDataUtils.isUserDataEmpty(gesture_filename,gesture_key)){
				Log.e(gesture_notexist, gesture_notexist);
				callbackContext.success(gesture_notexist);
			}else{
				Log.e(gesture_exist, gesture_exist);
				callbackContext.success(gesture_exist);
			}
			
	}
	//手势数据为空时返回true
	private boolean checkGesturesExist() {
		String gesture_key = application.getResources().getString(R.string.gesture_key);
		return SharedPDataUtils.isUserDataEmpty(gesture_filename,gesture_key);
	}
	//清空手势登陆操作
	public void cleanGestureData(CallbackContext callbackContext,JSONArray args) {
         
		    try {
		    	String logout="logout";
				// Only a first argument of "logout" triggers logout; any other value, or a missing
				// argument that throws JSONException, goes straight to clearing.
				if(logout.equals(args.getString(0))){
					Intent LoginActivity=new Intent(cordova.getActivity(),LoginActivity.class);
					LoginActivity.putExtra(logout,logout);
					// NEW_TASK is required because the login screen is started from the
					// application context rather than an Activity.
					LoginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					MyApplication.getInstance().startActivity(LoginActivity); 
					//关闭首页和WebView页面
					ActivityManager.getActivityManager().finishActivity(UIHome.class);
					ActivityManager.getActivityManager().finishActivity(CordovaWebViewActivity.class);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		//清空手势文件里的数据
		new SharedPDataUtils().cleanData(gesture_filename,callbackContext);
		callbackContext.success();
	}
	//手势锁验证
	private void goGestureVerify(final CallbackContext callbackContext) {
			Intent intent=new Intent(cordova.getActivity(),UnlockGesturePasswordActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// callbackContext is not answered here; the result goes to the host activity's
			// onActivityResult under request code 1100, not to this plugin.
			cordova.getActivity().startActivityForResult(intent, 1100);
	}
	private void goGestureLockSetting(final CallbackContext callbackContext,JSONArray args) {
		try {
			String settingTag=(String) args.get(0);
			// "ifGesturesNotExist" opens setup only when no gesture is stored, passing
			// "goHomePager"; "setting" always opens it with an empty extra; any other tag does
			// nothing and sends no reply.
			switch (settingTag) {
			case HAVE_TO:
				//不存在手势密码时跳转设置
				 if(checkGesturesExist()) {
					String goHomePager="goHomePager";
					goSetting(callbackContext, goHomePager);
	              }
				break;
            case SETTING_CHOICE:
            	goSetting(callbackContext, "");
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void goSetting(CallbackContext callbackContext, String goHomePager) {
		Intent intent=new Intent(cordova.getActivity(),CreateGesturePasswordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("goHomePager", goHomePager);
		 // The create screen answers through this stored callback, and each new call replaces it.
		 application.setCallbackContext(callbackContext);
		 cordova.getActivity().startActivity(intent);
	}


	//手势是否设置，返回不同的值
	public int IsGestureUnlock() {
		SharedPDataUtils saveUserData = new SharedPDataUtils();
		int unlockFailNetwork=-1,unlockSuccess=200;
		// Checks the "isGestureSetting"/"GesturePassword" pair rather than gesture_filename,
		// returning -1 when it is empty and 200 otherwise; the result is also kept in
		// GestureUnlockTag.
		if(SharedPDataUtils.isUserDataEmpty(isGestureSetting, GesturePassword)){
			GestureUnlockTag=unlockFailNetwork; //未设置手势密码
		}else {
			GestureUnlockTag=unlockSuccess; //手势密码已设置
		}
			return GestureUnlockTag;
	}
	
	
}
