/*
 * Runs every submitted task on its own new thread, started immediately, without pooling.
 */
package com.eldevan.ehome.activity.pdf;

import java.util.concurrent.Executor;

/**
 * PDF预览 执行器，每个任务开一个新线程
 *
 */

class PDFPreview2ThreadPerTaskExecutor implements Executor {
    @Override
    public void execute(Runnable r) {
        new Thread(r).start();
    }
}
