/*
 * Picks the share builder by comparing shareType with the ShareType values, and returns the
 * request that builder prepares.
 */
package com.eldevan.phonegapjs.share;

import android.util.Log;

import com.eldevan.ehome.phonegapjs.share.ShareType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;

public class WxReqFactory {

	/**
	 * Builds the WeChat share request for the given share type;
	 * returns null for an unknown type.
	 */
	public static SendMessageToWX.Req getWxReq(String shareType,
			JSONArray param, CordovaInterface cordova) throws Exception {

		SendMessageToWX.Req req = null;
		// The empty, null and literal "null" checks come first and throw. Blank input therefore
		// fails with an exception, while a non-blank unmatched type falls through to the null
		// result.
		if ("".equals(shareType) || shareType == null
				|| "null".equals(shareType)) {
			Log.e("GetWxReq", "param shareType must be not null");
			throw new Exception("param shareType must be not null");
		}
		if (ShareType.themeActivity.getValue().equals(shareType)) {
			req = new ShareThemePromotion(param).prepareReq();

		} else if (ShareType.suggestPlan.getValue().equals(shareType)) {
			req = new ShareSuggestPlan(param).prepareReq();
		} else if (ShareType.healthPackage.getValue().equals(shareType)) {
			// Only this builder receives the Cordova interface.
			req = new ShareHealthPackage(param, cordova).prepareReq();
		}
		return req;
	}
}
