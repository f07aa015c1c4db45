/*
 * Each execute call creates and starts a fresh thread for the task; none are reused.
 */
package com.eldevan.ehome.activity.pdf;

import java.util.concurrent.Executor;

/**
 * PDF预览 策略执行器
 *
 */

class PDFPreviewThreadPerTaskExecutor implements Executor {
    @Override
    public void execute(Runnable r) {
        new Thread(r).start();
    }
}
