/*
 * Passes a menu string from the page to a SucessCallBackListener and then answers the call. The
 * listener is the hosting activity when it implements the interface; otherwise it is the one last
 * set through setMenusListener.
 */
package com.eldevan.ehome.phonegapjs;

import com.eldevan.ehome.utils.network.SucessCallBackListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class MenusPlugin extends CordovaPlugin {

	/**
	 * Static, so a listener registered through any instance serves every instance.
	 */
	private static SucessCallBackListener cbListener;

	@Override
	public boolean execute(String action, JSONArray data,
			CallbackContext callbackContext) throws JSONException {
		if ("setMenu".equals(action)) {
			setMenu(data, callbackContext);
		}

		return true;
	}

	private void setMenu(JSONArray data, CallbackContext callbackContext) {

		try {
			String strMenu = data.getString(0);
			// 菜单交给发出调用的页面；不是监听者时交给最后登记的页面
			(cordova.getActivity() instanceof SucessCallBackListener ? (SucessCallBackListener) cordova.getActivity() : cbListener).onScuess(strMenu);
			// Success is sent only after the listener has returned without throwing.
			callbackContext.success();
		} catch (Exception e) {
			// Any failure, such as a missing argument or no listener being set, reaches the page
			// as the exception's text.
			callbackContext.error(e.toString());
		}

	}

	/**
	 * A null argument is ignored, so the listener registered earlier stays in place.
	 */
	public void setMenusListener(SucessCallBackListener cbListener) {
		if (cbListener != null) {
			MenusPlugin.cbListener = cbListener;
		}
	}
}
