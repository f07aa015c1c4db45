/*
 * One shared async client with a 15000 ms timeout. post sends the entity to BASE_URL, or to
 * faceUrl while BASE_URL is null.
 */
package mylibrary.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.entity.StringEntity;

/**
 * 人脸识别服务请求：BASE_URL 由页面设置，faceUrl 为人脸核验地址
 */
public class HttpUtils {

	public static String BASE_URL;
	public static String faceUrl;
	/**
	 * Static, so every caller shares its settings, including the timeout set once in the static
	 * block.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(15000);
	}

	public static AsyncHttpClient getAsyncHttpClient() {
		return client;
	}

	public static void post(Context context, String body, StringEntity entity, String contentType, TextHttpResponseHandler responseHandler) {
		client.post(context, BASE_URL != null ? BASE_URL : faceUrl, entity, contentType, responseHandler);
	}
}
