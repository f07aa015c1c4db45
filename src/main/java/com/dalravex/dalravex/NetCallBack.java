/*
 * Callback for a network operation: start, progress with total and current counts, a string
 * result, and failure.
 */
package com.dalravex.dalravex;

public interface NetCallBack {

    void AonStart();

    void AonLoading(long count, long current, boolean multipart);

    void getResult(String s);

    void AFail();

}
