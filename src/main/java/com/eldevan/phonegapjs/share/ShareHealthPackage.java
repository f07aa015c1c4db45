/*
 * Builds a WeChat webpage share request from the JSON object at index 1 of the plugin arguments,
 * using its url, title, desc and thumb entries. The thumbnail is downloaded from the thumb URL on
 * the calling thread, then decoded, scaled to 150 by 150 and attached. prepareReq must therefore
 * run off the Android main thread.
 */
package com.eldevan.phonegapjs.share;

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

	public ShareHealthPackage(JSONArray param, CordovaInterface cordova) {
		this.sharedParams = param;
		this.cordova = cordova;
	}

	public SendMessageToWX.Req prepareReq() throws Exception {
		SendMessageToWX.Req req = new SendMessageToWX.Req();

		// Index 0 is not read here; a missing index or key throws JSONException out of prepareReq.
		JSONObject param = sharedParams.getJSONObject(1);

		WXWebpageObject shareObj = new WXWebpageObject();
		shareObj.webpageUrl = param.getString("url");

		WXMediaMessage msg = new WXMediaMessage(shareObj);
		msg.title = param.getString("title");
		msg.description = param.getString("desc");

		InputStream thumb = new URL(param.getString("thumb")).openStream();
		Bitmap bmp = BitmapFactory.decodeStream(thumb);
		thumb.close();
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		msg.setThumbImage(thumbBmp);
		bmp.recycle();

		req.transaction = Config.buildTransaction("webpage");
		req.message = msg;

		return req;
	}

}
