/*
 * Builds a SendMessageToWX.Req sharing a web page, with the url, title, desc and thumb keys read
 * from the JSON object at index 1 of sharedParams. The thumbnail is fetched over the network on
 * the calling thread and scaled to 150x150, and any failure propagates to the caller.
 */
package com.eldevan.ehome.phonegapjs.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.eldevan.ehome.phonegapjs.Config;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分享-健康计划
 */
public class ShareSuggestPlan {

	private JSONArray sharedParams;

	public ShareSuggestPlan(JSONArray sharedParams) {
		this.sharedParams = sharedParams;
	}
	
	public SendMessageToWX.Req prepareReq() throws Exception {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		JSONObject param = sharedParams.getJSONObject(1);

		WXWebpageObject shareObj = new WXWebpageObject();
		shareObj.webpageUrl = param.getString("url");

		WXMediaMessage msg = new WXMediaMessage(shareObj);
		msg.title = param.getString("title");
		msg.description = param.getString("desc");

		Bitmap bmp = BitmapFactory.decodeStream(new URL(param.getString("thumb")).openStream());
		// Both sides are fixed at 150, so non-square images are stretched; a null decode makes
		// this call throw.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true); //缩放缩略图
		msg.setThumbImage(thumbBmp);
		bmp.recycle();

		req.transaction = Config.buildTransaction("webpage");
		req.message = msg;
		return req;
	}
}
