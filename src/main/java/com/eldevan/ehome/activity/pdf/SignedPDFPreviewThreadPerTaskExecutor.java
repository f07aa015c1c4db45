/*
 * Starts a new thread per submitted task at once, keeping no pool or queue.
 */
package com.eldevan.ehome.activity.pdf;

import java.util.concurrent.Executor;

/*
* 已签名PDF预览 执行器
*
* */
class SignedPDFPreviewThreadPerTaskExecutor implements Executor {
    @Override
    public void execute(Runnable r) {
        new Thread(r).start();
    }
}
