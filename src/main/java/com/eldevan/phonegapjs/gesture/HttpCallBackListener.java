/*
 * Callback for one HTTP request: the response text or the thrown exception.
 */
package com.eldevan.phonegapjs.gesture;

public interface HttpCallBackListener {
    void onFinish(String response);
    void onError(Exception e);
}
