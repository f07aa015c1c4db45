/*
 * Receives the server response string when a request succeeds; it has no failure callback.
 */
package com.eldevan.ehome.utils.network;

public interface SucessCallBackListener {
	/**
	 * 服务器返回数据
	 * @param response
	 */
	void onScuess(String response);
	

	
}
