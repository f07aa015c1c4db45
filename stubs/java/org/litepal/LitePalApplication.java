/*
 * Stand-in for LitePal 1.x (no registry serves it): the Application base class that hands the
 * context to DataSupport and Connector.
 */
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

	private static Context sContext;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}
}
