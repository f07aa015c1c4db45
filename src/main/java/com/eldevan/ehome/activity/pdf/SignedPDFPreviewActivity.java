/*
 * Reuses the parent's page rendering with its own executor and button layout but starts no signing
 * session; the resign button reopens the same intent in a signing activity and finishes this one.
 */
package com.eldevan.ehome.activity.pdf;

import android.content.Intent;
import android.view.View;

import com.eldevan.ehome.R;

import java.util.concurrent.Executor;

/**
 * 已签名PDF预览；重签时打开对应的签名预览。
 */
public class SignedPDFPreviewActivity extends PDFPreviewActivity {

    @Override
    Executor executor() {
        return new SignedPDFPreviewThreadPerTaskExecutor();
    }

    @Override
    int buttonsLayout() {
        return R.layout.signedpdfpreview_buttons;
    }

    @Override
    void initSign() {
        // signatureAPI and signed stay null here, so onClick and onBackPressed are overridden to
        // avoid touching them.
        findViewById(R.id.resign_id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Copying the intent keeps the PDF data and every extra for the next activity.
        Intent intent = new Intent(getIntent());
        // Opens PDFPreview2Activity when the salesmanName extra is present, otherwise
        // PDFPreviewActivity.
        intent.setClass(this, getIntent().hasExtra("salesmanName") ? PDFPreview2Activity.class : PDFPreviewActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
