/*
 * Launches the ID card or bank card scanning screen for a result. Before launching, it stores the
 * chosen OCR mode in the shared Contacts state. The context passed in must be an Activity, because
 * it is cast to one to start the screen. The caller's onActivityResult must recognise the request
 * codes used here.
 */
package com.dalravex.dalravex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import dalravex.bankcard.CardRecoActivity;
import dalravex.idcard.CaptureActivity;

public class CaptureScan {
    private static final String TAG = "CCCCC";
    public static final int MY_SCAN_REQUEST_CODE_BANK = 101;
    public static final int MY_SCAN_REQUEST_CODE_ID = 102;

    //启动OCR扫描时，选择启动身份证扫描或者银行卡扫描
    public void onIDBtnPress(Context context,String ocr_mode)
    {

        Intent scanIntent = new Intent(context, CaptureActivity.class);
        Contacts.ocr_mode = ocr_mode;
        // The request code depends on Contacts.sdkmode: "3" uses 100, while "5", the empty default
        // and every other value use MY_SCAN_REQUEST_CODE_ID (102).
        if (Contacts.sdkmode.equals("3")) {
            ((Activity) context).startActivityForResult(scanIntent, 100);

        } else if (Contacts.sdkmode.equals("5")) {
            ((Activity) context).startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE_ID);
        } else {
            ((Activity) context).startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE_ID);

        }
    }

    /**
     * The bank scan always returns with MY_SCAN_REQUEST_CODE_BANK (101), whatever the sdkmode.
     */
    public void onBankBtnPress(Context context,String ocr_mode) {
        Intent scanIntent = new Intent(context, CardRecoActivity.class); //在 onActivityResult() 中得到 requestCode
        Contacts.ocr_mode = ocr_mode;
        ((Activity) context).startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE_BANK);
    }


}
