/*
 * Builds a WeChat webpage share request for a theme promotion from the JSON object at index 1 of
 * the plugin arguments. It copies url, title and desc, and attaches a thumbnail fetched from the
 * thumb URL and scaled to 150 by 150.
 */
package com.eldevan.phonegapjs.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.eldevan.ehome.phonegapjs.Config;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareThemePromotion {
	private JSONArray sharedParams;

	public ShareThemePromotion(JSONArray param) {
		sharedParams = param;
	}

	public SendMessageToWX.Req prepareReq() throws Exception {
		SendMessageToWX.Req req = new SendMessageToWX.Req();

		// A missing index or key throws JSONException, which prepareReq passes to its caller.
		JSONObject param = sharedParams.getJSONObject(1);

		WXWebpageObject shareObj = new WXWebpageObject();
		shareObj.webpageUrl = param.getString("url");

		WXMediaMessage msg = new WXMediaMessage(shareObj);
		msg.title = param.getString("title");
		msg.description = param.getString("desc");

		// The download blocks the calling thread; an undecodable image leaves bmp null and makes
		// the scaling call throw.
		Bitmap bmp = BitmapFactory.decodeStream(new URL(param
				.getString("thumb")).openStream());
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		msg.setThumbImage(thumbBmp);
		bmp.recycle();

		req.transaction = Config.buildTransaction("webpage");
		req.message = msg;

		return req;
	}

}
