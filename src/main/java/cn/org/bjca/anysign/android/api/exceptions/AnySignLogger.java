/*
 * Writes component logs under the single "AnySign" tag.
 */
package cn.org.bjca.anysign.android.api.exceptions;

import android.util.Log;

/**
 * 组件日志。
 */
public class AnySignLogger {
	private static final String TAG = "AnySign";

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	/**
	 * The new Throwable makes the log include the stack trace of this call site.
	 */
	public static void w_full(String msg) {
		Log.w(TAG, msg, new Throwable());
	}

	/**
	 * Logs at debug level.
	 */
	public static void saveLogIfDebug(String msg, boolean debugOnly) {
		Log.d(TAG, msg);
	}
}
