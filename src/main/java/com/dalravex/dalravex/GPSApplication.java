/*
 * Application entry point that starts LogcatHelper logging once, when the process is created.
 */
package com.dalravex.dalravex;

import android.app.Application;

public class GPSApplication extends Application {
	
	@Override
	public void onCreate() {
		super.onCreate();
		LogcatHelper.getInstance(this).start();
	}

}
