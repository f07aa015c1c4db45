/*
 * Resolves a few named settings from properties assets and stored user data. For getUrl,
 * getSigString and getToken, the gesture properties asset supplies a file name under the name
 * itself and a data key under the name plus "key". SharedPDataUtils then supplies the stored
 * value. The two version names return the versioncode.properties value directly. Each properties
 * read builds a fresh ServerConnectURl, which reloads its assets.
 */
package com.eldevan.phonegapjs.utils;

import com.eldevan.ehome.utils.SharedPDataUtils;
import com.eldevan.ehome.MyApplication;

public class GetStringDataFromSP {
	static SharedPDataUtils spUtils=new SharedPDataUtils();

	/**
	 * Looks up the value for the given key; file names and keys come from the
	 * assets properties files, stored values from SharedPreferences.
	 * @param str key
	 * @return data
	 */

	public static String getStringData(String str) {
		return parameter_GetData(str);
	}
	
	private static String parameter_GetData(String str){
		String strGetData=null;

		// A null str throws NullPointerException here, and any name not listed returns null. For
		// example, getToken reads the properties getToken and getTokenkey, then returns the stored
		// entry they name.
		switch (str) {
		case "getUrl":
			String strgetUrlFileName = getParameterFromXml(str);
			String strgetUrlkey = getParameterFromXml(str+"key");
			strGetData = getDataFormSp(strgetUrlFileName, strgetUrlkey);
			return strGetData;
		case "getSigString":
			String strgetSigStringFileName = getParameterFromXml(str);
			String strgetSigStringkey = getParameterFromXml(str+"key");
			strGetData = getDataFormSp(strgetSigStringFileName, strgetSigStringkey);
			return strGetData;
		case "versionCodeMax":
			String versionCodeMax = getParameterFromXml(str);
			return strGetData = versionCodeMax;
		case "versionCodeMin":
			String versionCodeMin = getParameterFromXml(str);
			return strGetData = versionCodeMin;
		case "getToken":
			String strgetTokenFileName = getParameterFromXml(str);
			String strgetTokenkey = getParameterFromXml(str+"key");
			String token = getDataFormSp(strgetTokenFileName, strgetTokenkey);
			return strGetData = token;


		default:
			break;
		}
		return null;
	}

	private static String getParameterFromXml(String Parameter){
		String className=null;
		// Only the two version names go to the version asset; every other name uses the gesture
		// asset.
		if(!"versionCodeMax".equals(Parameter)&&!"versionCodeMin".equals(Parameter)){
			className="getParameterFromXml";
		}
		else {
			className="getVersionCodeFromXml";
		}
		String xmlParameter= ServerConnectURl.getInstances(MyApplication.getInstance()).getDataFromXml(className,Parameter);
		return xmlParameter;
	}



	private static String getDataFormSp(String fileName,String datakey){
		String dataFormSp=null;
		SharedPDataUtils.getUserData(fileName, datakey);
		// Returns null, not an empty value, when SharedPDataUtils reports the entry as empty.
		if(!SharedPDataUtils.isUserDataEmpty(fileName, datakey)) {
			dataFormSp = SharedPDataUtils.getUserData(fileName, datakey);
		}
		return dataFormSp;
	}
}
