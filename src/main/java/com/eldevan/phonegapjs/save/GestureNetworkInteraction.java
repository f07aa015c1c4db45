/*
 * Sends the saved gesture pattern to a server over HTTP and keeps the token the server returns.
 * ParameterIsTrue must run first, because it records the handler and fills the shared fields
 * (device ID, token, timestamp, URL and saved pattern). gestureNetworkConnection later reads those
 * fields on a background thread. SettingAndLogin builds the form fields, either from those fields
 * or from explicit arguments, and jsoneAnalytical saves a returned token. The caller learns the
 * outcome only through handler messages: 997 after a 200 response, and 1002 for any other code or
 * an exception.
 */
package com.eldevan.phonegapjs.save;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eldevan.ehome.MyApplication;
import com.eldevan.phonegapjs.save.model.NetworkInteractionBean;
import com.eldevan.ehome.utils.Md5;
import com.eldevan.ehome.utils.SharedPDataUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GestureNetworkInteraction {
	/**
	 * Shared by all instances, and every constructor call sets it again to the application
	 * singleton.
	 */
	private static MyApplication context = null;
	private String strDeviceID;
	private String strToken;
	private String strTime;
	private String strRequestUrl;
	private String strSigString;
	/**
	 * Receives result messages. It stays null until ParameterIsTrue sets it, and while it is null
	 * no message is ever sent.
	 */
	private Handler mhandler;
	/**
	 * Value sent as sigString. SettingAndLogin sets it to an MD5 digest, an empty string or the
	 * caller's third argument.
	 */
	private String gesture;

	public GestureNetworkInteraction() {
		context = MyApplication.getInstance();
		mhandler = null;
	}

	// 读取设备号、token、时间、URL和签名，检查必需的参数是否都存在
	public boolean ParameterIsTrue(Handler handler) {
		// 记录消息信息
		mhandler = handler;
		// 获取信息
		new NetworkInteractionBean();
		strDeviceID = context.getAppEquipmentID();
		strToken = getToken();
		
		//时间戳
		strTime = getCurrentTime();
		//登录的URL
		strRequestUrl = getUrl();
		//手势
		strSigString = getSigString();

		// The token is not part of this check, so a missing token still returns true and the
		// request later carries the text null for __token.
		if (strDeviceID != null && strTime != null && strRequestUrl != null
				&& strSigString != null) {
			return true;
		} else {
			return false;
		}
	}

	//读取保存的登录URL
	private String getUrl() {
		SharedPDataUtils sp = new SharedPDataUtils();
		String getUrl = null;
		// Returns null when the LoginUrl store has no entry, and that null makes ParameterIsTrue
		// return false.
		if (!sp.isUserDataEmpty("LoginUrl", "longinUrl")) {
			getUrl = SharedPDataUtils
					.getUserData("LoginUrl", "longinUrl");
		}
		return getUrl;
	}

	private String getSigString() {
		SharedPDataUtils sp = new SharedPDataUtils();
		String getSigString = null;
		if (!sp.isUserDataEmpty("patternPasswd", "pattern")) {
			getSigString = SharedPDataUtils.getUserData("patternPasswd",
					"pattern");
		}
		return getSigString;
	}

	// 当前时间戳
	private String getCurrentTime() {
		// Milliseconds since the epoch as decimal text. It is sent as currentTime and appended to
		// the pattern before hashing.
		long time = System.currentTimeMillis();
		return String.valueOf(time);
	}

	public String getToken() {
		SharedPDataUtils sp = new SharedPDataUtils();
		String get__token = null;
		if (!sp.isUserDataEmpty("isUserDada", "__token")) {
			get__token = SharedPDataUtils.getUserData(
					"isUserDada", "__token");
		}
		return get__token;
	}

	/* 服务器交互 */
	public void gestureNetworkConnection(final String... parameters) {
		// The network work runs on a new thread, so the caller returns at once and hears the
		// result only through mhandler.
		new Thread() {
			public void run() {
				Map<String, Object> requestParamsMap = new HashMap<String, Object>();
				// 保存请求参数
				SettingAndLogin(requestParamsMap, parameters);
				PrintWriter printWriter = null;
				@SuppressWarnings("unused")
				BufferedReader bufferedReader = null;
				StringBuffer responseResult = new StringBuffer();
				StringBuffer params = new StringBuffer();
				HttpURLConnection httpURLConnection = null;
				// 组织请求参数
				Iterator<Map.Entry<String, Object>> it = requestParamsMap
						.entrySet().iterator();
				// Joins the entries as key=value&… without URL encoding and in HashMap order, not
				// insertion order, for example sigString=ab&equipmentId=7&…; the trailing '&' is
				// then removed.
				while (it.hasNext()) {
					Map.Entry<String, Object> element = it.next();
					params.append(element.getKey());
					params.append("=");
					params.append(element.getValue());
					params.append("&");
				}
				if (params.length() > 0)
					params.deleteCharAt(params.length() - 1);
				try {
					httpURLConnection = (HttpURLConnection) new URL(
							strRequestUrl).openConnection();
					httpURLConnection.setRequestProperty("accept", "*/*");
					httpURLConnection.setRequestProperty("connection",
							"Keep-Alive");
					httpURLConnection.setRequestProperty("Content-Length",
							String.valueOf(params.length()));
					httpURLConnection.setDoOutput(true);
					httpURLConnection.setDoInput(true);
					OutputStream out = httpURLConnection.getOutputStream();
					printWriter = new PrintWriter(out);
					printWriter.write(params.toString());
					printWriter.flush();
					// getResponseCode sends the buffered body and blocks until the server replies.
					int responseCode = httpURLConnection.getResponseCode();
					Log.e("responseCode", responseCode+"");
					// 验证返回状态码
					if (responseCode == HttpURLConnection.HTTP_OK) {
						Log.e("成功后的responseCode", responseCode+"");
						byte[] data = readStream(httpURLConnection
								.getInputStream());
						String jsManage = new String(data);
						// The token is stored before message 997 is posted, so the handler can
						// read the new token. When no handler was set, the body is read but not
						// parsed and no token is saved.
						if (mhandler != null && !"".equals(mhandler)) {
							jsoneAnalytical(jsManage);
							Message msg = new Message();
							msg.what = 997;
							mhandler.sendMessage(msg);
						}
					} else if (mhandler != null) {
						// 1002：网络异常提示
						mhandler.sendEmptyMessage(1002);
					}
				} catch (Exception e) {
					// Any failure, including a null or malformed strRequestUrl, ends as message
					// 1002.
					Log.e("手势异常了", e+"");
					if (mhandler != null) {
						mhandler.sendEmptyMessage(1002);
					}
				} finally {
					// Runs on every path, so the connection and the writer are released whether
					// the request succeeds or fails.
					if (httpURLConnection != null)
						httpURLConnection.disconnect();
					try {
						if (printWriter != null)
							printWriter.close();
						if (bufferedReader != null)
							bufferedReader.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			};
		}.start();

	}

	/**
	 * Copies the stream in 1 KB chunks until read returns -1, then closes it. For example, a
	 * 2500-byte body takes reads of 1024, 1024 and 452 bytes.
	 */
	public static byte[] readStream(InputStream inputStream) throws Exception {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		bout.close();
		inputStream.close();
		return bout.toByteArray();
	}

	/**
	 * Overwrites the stored token with resultData.token only when success is true. A missing key
	 * or invalid JSON is caught and leaves the stored token unchanged.
	 */
	protected void jsoneAnalytical(String str) {
		try {
			JSONObject jsonObject = new JSONObject(str);
			Boolean resultprompt = jsonObject.getBoolean("success");
			if (resultprompt == true) {
				JSONObject jsonObject2 = jsonObject
						.getJSONObject("resultData");
				String get__token = jsonObject2.getString("token");
				// 登录成功的时候将返回的token存到sp里边
				new SharedPDataUtils();
				SharedPDataUtils.saveUserData("isUserDada",
						"__token", get__token);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/************ 设置数据参数 *****************/
	public void SettingAndLogin(Map<String, Object> requestParamsMap,
			String... strParameter) {
		// With no arguments the values come from ParameterIsTrue. Otherwise the arguments must
		// hold at least the URL, device ID, gesture and token, in that order.
		if (strParameter.length == 0) {
			gesture = "";
			// Only URLs ending in .serv get MD5(pattern + timestamp); any other URL sends an empty
			// sigString. currentTime is added only in this branch.
			if (strRequestUrl.endsWith(".serv")) {
				gesture = Md5.Md5(strSigString
						+ strTime);
			}
			requestParamsMap.put("currentTime", strTime);
		} else {
			strRequestUrl = strParameter[0];
			strDeviceID = strParameter[1];
			gesture = strParameter[2];
			strToken = strParameter[3];
		}
		requestParamsMap.put("sigString", gesture);
		requestParamsMap.put("equipmentId", strDeviceID);
		requestParamsMap.put("__token", strToken);
	}

}
