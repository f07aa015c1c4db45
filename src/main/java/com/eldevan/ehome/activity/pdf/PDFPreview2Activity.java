/*
 * Previews the group notification PDF. The salesman copies the commitment and signs, and the
 * signature package is saved under salesmanPass plus the proposal number. Each method fills one
 * hook of PDFPreviewActivity: the task executor, the button layout, session start and the storage
 * key.
 */
package com.eldevan.ehome.activity.pdf;

import com.eldevan.ehome.R;
import com.eldevan.ehome.model.ConstantManager;

import java.util.concurrent.Executor;

/**
 * 组员告知书PDF预览：业务员抄录并签名，签名包存为 salesmanPass+投保单号。
 */
public class PDFPreview2Activity extends PDFPreviewActivity {

    private static final String COMMITMENT = "本人已向投保人如实说明保险条款和投保须知";

    @Override
    Executor executor() {
        return new PDFPreview2ThreadPerTaskExecutor();
    }

    @Override
    int buttonsLayout() {
        return R.layout.pdfpreview2_buttons;
    }

    @Override
    void initSign() {
        // prtNo must be read from the intent before startSession runs.
        prtNo = getIntent().getStringExtra("prtNo");
        // One signer is set up: the salesman's name and ID come from intent extras and are bound
        // to the R.id.gaozhiren view.
        startSession(COMMITMENT, new int[]{R.id.gaozhiren},
                new String[]{getIntent().getStringExtra("salesmanName")},
                new String[]{getIntent().getStringExtra("salesmanId")});
    }

    @Override
    String passKey() {
        return ConstantManager.SALESMANPASS;
    }
}
