/*
 * Cordova activity that, once created, loads a fixed web page from a server on the local network
 * into its web view.
 */
package com.eldevan.phonegap.locked;

import android.os.Bundle;
import android.util.Log;

import org.apache.cordova.CordovaActivity;

public class UnlockedActivity extends CordovaActivity {
	private String sdcardPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.e("create Unlock~~~~~~", "what the fuck!");
		// 加载网页地址
		super.loadUrl("http://192.168.1.109:8020/www/html/index/home/mainframe.html");
	}
}
