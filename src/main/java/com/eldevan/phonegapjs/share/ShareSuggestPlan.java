/*
 * Builds a WeChat webpage share request from the JSON object at index 1 of the plugin arguments.
 * It takes url, title and desc as they are, and attaches a 150 by 150 thumbnail downloaded from
 * the thumb URL.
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

public class ShareSuggestPlan {
	private JSONArray sharedParams;

	public ShareSuggestPlan(JSONArray param) {
		sharedParams = param;
	}

	public SendMessageToWX.Req prepareReq() throws Exception {
		SendMessageToWX.Req req = new SendMessageToWX.Req();

		JSONObject param = sharedParams.getJSONObject(1);

		WXWebpageObject shareObj = new WXWebpageObject();
		shareObj.webpageUrl = param.getString("url");

		WXMediaMessage msg = new WXMediaMessage(shareObj);
		msg.title = param.getString("title");
		msg.description = param.getString("desc");

		// This is a blocking network read. If the data is not a decodable image, decodeStream
		// gives null and the scaling call below throws.
		Bitmap bmp = BitmapFactory.decodeStream(new URL(param
				.getString("thumb")).openStream());
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
		msg.setThumbImage(thumbBmp);
		// Only the full-size source is recycled; the scaled copy stays referenced by msg.
		bmp.recycle();

		req.transaction = Config.buildTransaction("webpage");
		req.message = msg;

		return req;
	}

}
