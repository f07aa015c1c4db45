/*
 * Reads named settings from two sources. Version bounds come from the app's XML configuration
 * through ServerConnectURl, and arbitrary keys come from a named data file through
 * SharedPDataUtils. getStringData handles only the two version keys and returns null for any other
 * name.
 */
package com.eldevan.ehome.utils;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.utils.network.ServerConnectURl;

/**
 * 自定参数获取工具类
 */
public class GetStringDataFromSP {

	static SharedPDataUtils spUtils = new SharedPDataUtils();
	public static String getStringData(String spFile){
		
		return parameter_GetData(spFile);
		
	}
	
	private static String parameter_GetData(String parameter){
		String parameterObjectJson = null;
		// A switch on a String throws NullPointerException when parameter is null.
		switch (parameter) {
		case "versionCodeMax":
			parameterObjectJson=getParameterFromXml("versionCodeMax");
			break;
		case "versionCodeMin":
			parameterObjectJson=getParameterFromXml("versionCodeMin");
			break;
		}
		return parameterObjectJson;
	}
	
	/**
	 * @方法说明:从配置文件中获取相应的数据
	 * @方法名称:getParameterFromXml
	 * @param Parameter 参数名
	 * @return String 参数值
	 */
	private static String getParameterFromXml(String Parameter) {
		String temp = "getParameterFromXml";
		// Both keys that reach this method select the getVersionCodeFromXml lookup, so the
		// getParameterFromXml default is never used by calls from parameter_GetData.
		if("versionCodeMax".equals(Parameter)||"versionCodeMin".equals(Parameter)){
			temp = "getVersionCodeFromXml";
		}
		return ServerConnectURl.getInstances(MyApplication.getInstance()).getDataFromXml(temp,Parameter);
	}
	
	/**
	 * 从sp中读取相应的文件内容文件由fileName指定
	 * @param fileName
	 * @param datakey
	 * @return
	 */
	public static  String getDataFormSp(String fileName,String datakey){
		String parameterObjectJson = null;
		SharedPDataUtils.getUserData(fileName, datakey);
		// Returns null rather than the stored value whenever SharedPDataUtils reports the entry as
		// empty.
		if(!SharedPDataUtils.isUserDataEmpty(fileName, datakey)){
			parameterObjectJson = SharedPDataUtils.getUserData(fileName, datakey);
		}
		return parameterObjectJson;
	}
}
