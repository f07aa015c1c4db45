/*
 * Cordova plugin for the "save" and "getData" actions on the "pluginUserData" preference store.
 * Each call makes a fresh bean, jsonAnalytical fills it from the arguments, dataProcessing picks
 * the save or get path and returns a status string, and a switch maps that status to the callback.
 * Saving records the caller's user name as "beanUserName" and writes the key/value pair. Reading
 * returns data only when the requesting user name matches the stored one. A different name wipes
 * the store and cancels all notifications, and the JavaScript side gets an empty string.
 */
package com.eldevan.phonegapjs.gesture;

import android.app.NotificationManager;
import android.content.Context;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.model.UserDataBean;
import com.eldevan.phonegapjs.utils.IsEmptyOrNullUtils;
import com.eldevan.ehome.utils.SharedPDataUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 整个项目的沙盒操作类。
 * 
 * 参数依次为 key、value、userName（取数据时为 key、userName）
 * 回调结果：成功 success、失败 fail、清空或本地无用户名时返回空串
 */
public class UserDataOperation extends CordovaPlugin {
	// 常量
	public static final String SUCCESS = "success";
	public static final String FAIL = "fail";
	public static final String CLEAN = "clean";
	public static final String LOCALISNOT = "isNot";
	/**
	 * These tags choose the argument layout in jsonAnalytical and the branch in dataProcessing.
	 */
	public String saveMethodTag = "saveMethodTag", getMethodTag = "getMethodTag";
	
	
	

	/** 工具类 */
	SharedPDataUtils spUitls = new SharedPDataUtils();// 工具类
	/**
	 * Written only on the SUCCESS path of getDataOrcleanData and sent by getUserData right after.
	 */
	private String strData = null;// 带回去的沙盒数据
	private UserDataBean userDataBean;// 沙盒数据bean

	String[] strAction = { "save", "getData" };
	private static String strCurrentTime;// 当前系统时间
	private String userName;// 存好的用户名
	
	MyApplication context=MyApplication.getInstance();
	
	public UserDataOperation() {
		// 系统当前时间
		strCurrentTime = MyApplication.getInstance().getCurrentTime();
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		//沙盒存数据
		if (strAction[0].equals(action)) {
			userDataBean = new UserDataBean();//沙盒数据bean
			saveUserData(args, callbackContext);
			//沙盒取数据
		} else if (strAction[1].equals(action)) {
			userDataBean = new UserDataBean();//沙盒数据bean
			  getUserData(args, callbackContext);
		}
		return true;
	}

	/** 通用方法 目前用来解析json */
	private void jsonAnalytical(JSONArray args, String methodTag) {
		// A parse error is printed and swallowed, leaving later bean fields null; on the get path
		// that makes dataProcessing return FAIL.
		try {
			if (saveMethodTag.equals(methodTag)) {
				setUserDataBean(args, 0, 1, 2);
			} else if (getMethodTag.equals(methodTag)) {
				// Save reads [key, value, userName], for example ["__token","abc","u1"]; get reads
				// [key, userName], and -1 marks that there is no value.
				setUserDataBean(args, 0, -1, 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 赋值到bean
	 * 
	 * @param args
	 * @param Index1
	 * @param Index2
	 * @param Index3
	 * @throws JSONException
	 */
	private void setUserDataBean(JSONArray args, int Index1, int Index2,
			int Index3) throws JSONException {
		// getString throws JSONException when the array is shorter than an index, which stops the
		// filling partway.
		if (Index1 < 3 && Index2 < 3 && Index3 < 3) {
			userDataBean.setKey(args.getString(Index1));
			if (Index2 != -1) {
				userDataBean.setValue(args.getString(Index2));
			}
			userDataBean.setUserName(args.getString(Index3));
		}
	}

	/**
	 * 数据预处理 状态码：成功success、失败fail、清空clean、本地未存用户名或当前用户名为空isNot
	 */
	private String dataProcessing(String methodtag) {
		String status;
		
		String value = userDataBean.getValue();
		String key = userDataBean.getKey();
		userName = userDataBean.getUserName();
		
		if (getMethodTag.equals(methodtag)) {
			
			// A get with an empty key or a missing user name fails before anything is read from
			// the store.
			if (IsEmptyOrNullUtils.isEmptyOrNull(key) || userName == null) {
				status = FAIL;
				return status;
			}
			
			 status = getInformationVerification(userName, key);
		} else {
			
			// The user name is remembered only when the key is non-empty; the value is then
			// written regardless and the save reports SUCCESS.
			if (userName != null&&!IsEmptyOrNullUtils.isEmptyOrNull(key)) {
				//	保存当前用户名
				SharedPDataUtils.saveUserData("pluginUserData", "beanUserName", userName);
			} 
			
			status=saveInformationVerification(key,value);

		}
		return status;
	}

	/**
	 * 校验用户名后获取数据
	 * @param userName
	 * @param key
	 * @return
	 */
	private String getInformationVerification(String userName, String key) {
		//获取存好的用户名
		String strUserName=SharedPDataUtils.getUserData("pluginUserData","beanUserName");
		//存好的用户名为空||当前用户名为空
		if (IsEmptyOrNullUtils.isEmptyOrNull(strUserName)||IsEmptyOrNullUtils.isEmptyOrNull(userName)) {
			return LOCALISNOT;
		} else if (!userName.equals(strUserName)) {
			return getDataOrcleanData(strUserName,userName,key);
		}
		return getDataOrcleanData(strUserName, userName, key);

	}
   /**
    * 获取数据 or 清除信息
    * @param StrUserName
    * @param userName
    * @param key
    * @return
    */
	String getDataOrcleanData(String StrUserName,String userName,String key){
		String status;
		// For example, stored "alice" with a request from "bob" clears pluginUserData, cancels
		// every notification and returns CLEAN instead of any data.
		if (!userName.equals(StrUserName)) {
			//有用户切换的话，清除沙盒用户数据
			spUitls.cleanData("pluginUserData");
			//清除 所有通知消息
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();
			status = CLEAN;

		} else {
			//根据key值从沙盒中获取数据
			strData = SharedPDataUtils.getUserData("pluginUserData", key);
			status = SUCCESS;
		}
		return status;
	}
	/**
	 * 保存信息验证
	 * @param key
	 * @param value
	 */
	private String saveInformationVerification(String key,String value){
			// Any key, including "__token", is written to pluginUserData the same way.
			if("__token".equals(key)){
				SharedPDataUtils.saveUserData("pluginUserData", key, value);
			}else {
				SharedPDataUtils.saveUserData("pluginUserData", key, value);
			}
			return SUCCESS;
	}
	/**
	 * 获取方法 根据不同的处理结果回调
	 * 
	 * 第一个是key 第二个是userName
	 * @param args
	 * @param callbackContext
	 */
	private void getUserData(JSONArray args, CallbackContext callbackContext) {

		// 解析json
		jsonAnalytical(args, getMethodTag);
		String result = dataProcessing(getMethodTag);
		// CLEAN and LOCALISNOT both reply success with "", so JavaScript sees empty data rather
		// than an error; only FAIL and unknown statuses go to error().
		switch (result) {

		case SUCCESS:
			callbackContext.success(strData);
			break;
		case FAIL:
			callbackContext.error(FAIL);
			break;
		case CLEAN:
			callbackContext.success("");
			break;
		case LOCALISNOT:
			callbackContext.success("");
			break;
		default:
			callbackContext.error("数据异常");
			break;
		}

	}

	/**
	 * 保存方法 根据不同的处理结果回调
	 * 
	 * @param args
	 * @param callbackContext
	 */
	private void saveUserData(JSONArray args, CallbackContext callbackContext) {
		// 解析json
		jsonAnalytical(args, saveMethodTag);
		String result = dataProcessing(saveMethodTag);

		switch (result) {

		case SUCCESS:
			// Replies with the literal string "success" rather than the stored value.
			callbackContext.success(SUCCESS);
			break;
		case FAIL:
			callbackContext.error(FAIL);
			break;

		default:
			callbackContext.error("数据异常");
			break;
		}
    }
}
