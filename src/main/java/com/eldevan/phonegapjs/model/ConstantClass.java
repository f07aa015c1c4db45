/*
 * Shared string keys, field values and integer codes used across the plugins, such as the
 * preference file and keys that EhomePlugin reads the user name and token from, and the channel
 * value it posts.
 */
package com.eldevan.phonegapjs.model;

public class ConstantClass {
	
	public static  final String FILENAME = "pluginUserData";
	public static final String USERNAME ="beanUserName";
	/**
	 * Same value as TOKEN below; EhomePlugin uses it both as the stored-preference key and as the
	 * name of the posted form field.
	 */
	public static final String __TOKEN = "__token";
	public static final String ANDROID ="adr";
	
	/**
	 * MAINURL/LOGINURL and TOPTASK/SECONDTASK both reuse 0 and 1, so the two groups cannot be told
	 * apart by value alone.
	 */
	public static final int MAINURL = 0;
	public static final int LOGINURL=1;
	
	public static final String MPACKAGENAME = "com.eldevan.ehome";
	public static final String MACTIVITYNAME = "UnlockGesturePasswordActivity";
	
	public static final String SUCCESS="success";
	public static final String FAIL = "fail";
	public static final String CLEAN = "clean";
	
	public static final int TOPTASK = 0;
	public static final int SECONDTASK=1;
	public static final String TOKEN = "__token";
	public static final String TASKACTIVISTATE = "taskActivi";
	public static final String UNKNOWN_TASKACTIVISTATE = "unknown_TaskActiVistate";
	
	public static final String VISUALSTATE = "visualState";
	public static final String BACKSTAGESTATE="backstageState";
	public static final boolean LOGIN = true;
	public static final boolean LOGOUT = false;
	
	public static final String GETEMETHODTAG="getMethodTag";
	public static final String SAVEMETHODTAG="saveMethodTag";
	public static final String LOCALISNOT="isNot";
	public static final String LOGOUTSTATE = "logoutState";
	public static final String PUSHUNLOCKTAG = "pushUnlockTag";
	/**
	 * Holds null, so calling any method on it, equals included, throws NullPointerException.
	 */
	public static final String PUSHUNLOCKTAGNULLVALUE = null;
	public static final String NOTIFYCENTERTOMAINURL = "NotifyCenterToMainUrl";
	/**
	 * 手势登录网络请求
	 */
	public static final String GESTUREKEY="pattern";
	public static final String GESTUREFILENAME = "patternPasswd";
	public static final String GESTUREACTIVITY_FILENAME = "isLogin";
	public static final int GESTUREUNLOCK_EXISTENCE = 200;
	public static final int GESTUREUNLOCK_ABSENT = -1;
	
}
