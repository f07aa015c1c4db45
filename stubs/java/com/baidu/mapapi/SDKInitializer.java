/*
 * Stand-in for the Baidu map SDK (not served by any registry): initialisation has nothing to set
 * up for the plain map stand-in.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}
}
