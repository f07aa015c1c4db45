/*
 * Parses the JSON text, reads the given key as a string and stores it on the MD5RequestBean when
 * the key is flag or currentTime. Other keys leave the bean untouched.
 */
package com.eldevan.phonegapjs.utils;

import com.eldevan.ehome.model.MD5RequestBean;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJson {
	private String result;

	public MyJson(String str, String key,MD5RequestBean mD5Bean) {
		this.result = str;
		String data=StringToJsonObject(key);
		getJsonParams(data,mD5Bean,key);		
	}

	
	
	private void getJsonParams(String data,MD5RequestBean mD5Bean,String key) {
		
		switch (key) {
		case "flag":
			mD5Bean.setFlag(data);
			
			break;
		case "currentTime":
			mD5Bean.setCurrentTime(data);
			
			break;

		default:
			break;
		}

		
	}



	private String StringToJsonObject(String key) {
		String data=null;
		JSONObject obj;
		try {
			obj = new JSONObject(result);
			// A parse error or a missing key yields null, which is then stored; a non-string value
			// throws ClassCastException.
			data=(String) obj.get(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

}
