/*
 * Launches an activity class from any context, adding one extra whose key is also its value.
 */
package com.eldevan.phonegapjs.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 意图跳转帮助类
 */
public class IntentActivityutils {

	/**
	 * 跳转到指定的activity
	 * @param context
	 * @param intent
	 * @param data
	 * @param classDeclared
	 */
	@SuppressWarnings("rawtypes")
	public static void startActivity(Context context, Intent intent, String data, Class classDeclared){
		// Key and value are the same string, so data "login" adds the extra "login" = "login".
		intent.putExtra(data, data);
		intent.setClass(context, classDeclared);
		/**
		 * Intent.FLAG_ACTIVITY_NEW_TASK
		 * Intent.FLAG_ACTIVITY_CLEAR_TOP
		 */
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// setFlags replaces any flags the caller set; NEW_TASK lets a non-Activity context launch,
		// and CLEAR_TOP finishes the activities above an existing instance.
		context.startActivity(intent);
	}
}
