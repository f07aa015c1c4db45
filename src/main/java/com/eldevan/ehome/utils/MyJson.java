/*
 * Reads one string value by key from a JSON response and stores it on an MD5RequestBean; all the
 * work happens in the constructor.
 */
package com.eldevan.ehome.utils;

import com.eldevan.ehome.model.MD5RequestBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义一个全局的json工具类
 */
public class MyJson {

	private String result;

	public MyJson(String result,String key,MD5RequestBean mD5Bean) {
		this.result=result;
		String flag=StringToJsonObject(key);
		getJsonParams(flag, mD5Bean, key);
	}

	private void getJsonParams(String data, MD5RequestBean mD5Bean,
			String key) {
		// Only "flag" and "currentTime" are copied; for any other key the value is read and then
		// dropped.
		switch (key) {
		case "flag":
			mD5Bean.setFlag(data);
			break;
		case "currentTime":
			mD5Bean.setCurrentTime(data);
			break;
		}
	}

	private  String StringToJsonObject(String key) {
		String data = null;
		try {
			JSONObject jsonobject = new JSONObject(result);
			data = (String) jsonobject.get(key);
		} catch (JSONException e) {
			// Invalid JSON or a missing key leaves data null, and that null is still passed to the
			// bean's setter.
			e.printStackTrace();
		}
		return data;
	}
}
