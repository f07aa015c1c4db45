/*
 * Builds a SendMessageToWX.Req that shares a web page: url, title, desc and thumb come from the
 * JSON object at index 1 of sharedParams, and the thumb URL is downloaded on the calling thread,
 * scaled to 150x150 and attached. Any JSON, network or decoding failure propagates as the declared
 * Exception.
 */
package com.eldevan.ehome.phonegapjs.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.eldevan.ehome.phonegapjs.Config;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.InputStream;
import java.net.URL;

import org.apache.cordova.CordovaInterface;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShareHealthPackage {

	private JSONArray sharedParams;
	private CordovaInterface cordova;

	public ShareHealthPackage(JSONArray sharedParams, CordovaInterface cordova
			) {
		//接受两个参数：sharedParams-接受业务参数、cordova-接受cordova接口
		this.sharedParams = sharedParams;
		this.cordova = cordova;
	}
	
	public SendMessageToWX.Req prepareReq() throws Exception {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Index 0 is not read here; a missing or non-object element at index 1 throws
		// JSONException.
		JSONObject param = sharedParams.getJSONObject(1);
		//分享网页-微信
		WXWebpageObject shareObj = new WXWebpageObject();
		shareObj.webpageUrl = param.getString("url");

		WXMediaMessage msg = new WXMediaMessage(shareObj);

		msg.title = param.getString("title");
		msg.description = param.getString("desc");
		//获取缩略图
		InputStream thumb = new URL(param.getString("thumb")).openStream();
		Bitmap bmp = BitmapFactory.decodeStream(thumb);
		thumb.close();
		// Both sides are fixed at 150, so non-square images are stretched; a null decode result,
		// for data that is not an image, makes this call throw.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true); //缩放缩略图
		msg.setThumbImage(thumbBmp);
		bmp.recycle();

		req.transaction = Config.buildTransaction("webpage");
		req.message = msg;
		return req;
	}
}
