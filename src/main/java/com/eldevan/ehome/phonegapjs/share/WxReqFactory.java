/*
 * Picks the share builder by comparing shareType with the ShareType values and returns its
 * request, or null when no value matches; blank, null or "null" types are rejected first with an
 * Exception.
 */
package com.eldevan.ehome.phonegapjs.share;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;

/**
 * 根据分享内容构建业务的req对象
 * 
 */
public class WxReqFactory {
	
	public static SendMessageToWX.Req getWxReq(String shareType,JSONArray sharedParams,CordovaInterface cordova) throws Exception {
		SendMessageToWX.Req req = null;
		// The "" test runs first, but equals on a literal is null-safe, so a null shareType
		// reaches the second test without a NullPointerException.
		if ("".equals(shareType) || shareType == null || "null".equals(shareType)) {
			throw new Exception("param shareType must be not null");
		}
		
		if(ShareType.themeActivity.getValue().equals(shareType)) {
			//主题活动
			req = new ShareThemePromotion(sharedParams).prepareReq();
		}else if (ShareType.suggestPlan.getValue().equals(shareType)) {
			//健康计划
			req = new ShareSuggestPlan(sharedParams).prepareReq();
		}else if (ShareType.healthPackage.getValue().equals(shareType)) {
			//健康报告
			req = new ShareHealthPackage(sharedParams,cordova).prepareReq();
		}
		
		return req;
	}
	
}
