/*
 * A Cordova system web view client that adds no behavior of its own and only passes its engine to
 * the superclass.
 */
package com.eldevan.ehome.homepage.webview;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class HomeCordovaWebViewClient extends SystemWebViewClient {

	public HomeCordovaWebViewClient(SystemWebViewEngine parentEngine) {
		super(parentEngine);
	}

}
