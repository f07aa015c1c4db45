/*
 * Starts the LocationFilter sign-in screen when the page calls "goSign" and answers success at
 * once, without waiting for that screen's result.
 */
package com.eldevan.ehome.phonegapjs;

import android.content.Intent;

import com.eldevan.ehome.activity.baidusign.LocationFilter;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class SignPlugin extends CordovaPlugin {

	/**
	 * Only the first entry is checked; any other action does nothing and still returns true.
	 */
	String[] strAction = { "goSign" };

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {

		if (strAction[0].equals(action)) {
			goSign(callbackContext);
		}
		return true;

	}

	private void goSign(CallbackContext callbackContext) {

		Intent intent = new Intent(cordova.getActivity(), LocationFilter.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 1100 goes to the hosting activity, so that activity's onActivityResult
		// handles the outcome, not this plugin.
		cordova.getActivity().startActivityForResult(intent,1100);
		callbackContext.success();

	}


}
