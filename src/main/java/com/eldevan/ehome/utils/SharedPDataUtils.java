/*
 * Static helpers over private SharedPreferences files opened through the application instance,
 * with each write committed synchronously. Push settings instead go to a file named push through
 * the given context. Missing strings read back as empty, and isUserDataEmpty relies on that.
 */
package com.eldevan.ehome.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldevan.ehome.MyApplication;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * SharedPreferences 存取工具类，文件名加键名存取数据
 */
public class SharedPDataUtils {

	private static SharedPreferences getSp(String fileName) {
		return MyApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static String getUserData(String fileName, String key) {
		// A missing key returns an empty string, not null.
		return getSp(fileName).getString(key, "");
	}

	public static void saveUserData(String fileName, String key, String value) {
		getSp(fileName).edit().putString(key, value).commit();
	}

	public static void saveUserData(String fileName, String key, int value) {
		getSp(fileName).edit().putInt(key, value).commit();
	}

	public static int getUserDataForInt(String fileName, String key, int defValue) {
		return getSp(fileName).getInt(key, defValue);
	}

	/**
	 * 以JSON数组字符串保存，页面读取的是字符串
	 */
	public static void saveInfo(String fileName, String key, List<Map<String, String>> list) {
		// Each map becomes one JSON object, e.g. one map {name=a} is stored as [{"name":"a"}]; a
		// null list throws.
		JSONArray array = new JSONArray();
		for (Map<String, String> map : list) {
			array.put(new JSONObject(map));
		}
		saveUserData(fileName, key, array.toString());
	}

	public static boolean isUserDataEmpty(String fileName, String key) {
		String value = getUserData(fileName, key);
		return value == null || "".equals(value);
	}

	public static void cleanData(String fileName) {
		getSp(fileName).edit().clear().commit();
	}

	public void cleanData(String fileName, CallbackContext callbackContext) {
		// commit returns false when the write fails, and only then does the callback get an error
		// carrying the file name.
		if (!getSp(fileName).edit().clear().commit()) {
			callbackContext.error(fileName);
		}
	}

	/**
	 * 推送配置，保存主机、端口、主题
	 */
	public static void saveTopicData(Context context, String key, String value) {
		// Uses the caller's context rather than the application instance.
		context.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void saveTopicData(Context context, String key, int value) {
		context.getSharedPreferences("push", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}
}
