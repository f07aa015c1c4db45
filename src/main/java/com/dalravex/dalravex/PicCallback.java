/*
 * Callback for an image operation, reporting a result string on success or a bare failure.
 */
package com.dalravex.dalravex;

public interface PicCallback {
    void onsucess(String result);
    void fail();

}
