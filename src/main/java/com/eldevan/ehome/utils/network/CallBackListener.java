/*
 * Receives the server response string when a request finishes, or an exception when it fails.
 */
package com.eldevan.ehome.utils.network;

public interface CallBackListener {
	/**
	 * 服务器返回数据
	 * @param response
	 */
	void onFinish(String response);
	
	/**
	 * 请求失败
	 * @param e
	 */
	void onError(Exception e);
	
}
