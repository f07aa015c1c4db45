/*
 * Cordova plugin that opens native gesture-lock screens when JavaScript asks: GoGestureVerify
 * opens the unlock screen and GoGestureLockSetting opens the creation screen.
 */
package com.eldevan.phonegapjs.save;

import android.app.Application;
import android.content.Intent;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.activity.locked.CreateGesturePasswordActivity;
import com.eldevan.ehome.activity.locked.UnlockGesturePasswordActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class GestureRelatedOperation extends CordovaPlugin {
	Application application = null;

	public GestureRelatedOperation() {
		application = MyApplication.getInstance();
	}

	@Override
	public boolean execute(String action, JSONArray params,
			CallbackContext callbackContext) {
		// Unknown actions do nothing yet still return true, and no action ever completes
		// callbackContext.
		if (action.equals("GoGestureVerify")) {
			goGestureVerify(callbackContext);
		} else if (action.equals("GoGestureLockSetting")) {
			goGestureLockSetting(callbackContext);
		}
		return true;
	}

	private void goGestureVerify(CallbackContext callbackContext) {
		Intent intent = new Intent(cordova.getActivity(),
				UnlockGesturePasswordActivity.class);
		// NEW_TASK is added because the intent is started from the application context rather than
		// from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(intent);
	}

	private void goGestureLockSetting(CallbackContext callbackContext) {
		Intent intent=new Intent(cordova.getActivity(),CreateGesturePasswordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(intent);
	}
}
