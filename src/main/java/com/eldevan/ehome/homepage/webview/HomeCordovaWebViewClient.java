package com.eldevan.ehome.homepage.webview;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public class HomeCordovaWebViewClient extends CordovaWebViewClient {

	public HomeCordovaWebViewClient(CordovaInterface cordova,
			CordovaWebView view) {
		super(cordova, view);
	}

}
