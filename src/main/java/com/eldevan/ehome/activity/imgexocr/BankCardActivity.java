/*
 * Starts a bank card scan when the activity is created. When onActivityResult is called, it turns
 * the scanner's JSON reply into a flat object for the application's callback context. The reply is
 * read from the static IDCardResult.bankfinalResult rather than from the returned Intent, so the
 * request and result codes are never looked at. Each path through onActivityResult sends a success
 * or an error and then calls finish().
 */
package com.eldevan.ehome.activity.imgexocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.utils.UrlManager;
import com.dalravex.dalravex.IDCardResult;
import com.dalravex.dalravex.Scan;

import org.json.JSONObject;

/**
 * 银行卡ocr     图片上传到imageservice
 * 数据封装成json
 */
public class BankCardActivity extends Activity {
    public int MY_SCAN_REQUEST_CODE_BANK = 101;
    private JSONObject message;
    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //模式 0:返回文档ID 且上传图片到指定地址 1:只返回图片  6:银行卡
       Scan scan=new Scan();
        // The input parameter is empty and the mode is fixed at "6". Only the image service base
        // URL comes from UrlManager, so nothing from the launching Intent affects this scan.
        scan.idScan(this,"","6", UrlManager.getImageServiceBaseurl());

    }

    //基于onActivityResult方法，启动摄像头扫描结束后，进行回调，所需要处理的操作如下：
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //获取银行卡扫描的结果
        String idResult = IDCardResult.bankfinalResult;

        String jsonstr = idResult;
        if (jsonstr == null || "".equals(jsonstr.trim())) {
            MyApplication.getInstance().getCallbackContext().error("messageError");
            finish();
            return;
        } else {
            try {
                JSONObject jb = new JSONObject(jsonstr);
                // rtninfo is fetched before rtncode is checked. A reply without rtninfo therefore
                // fails into the catch and still reports "messageError", whatever its rtncode.
                JSONObject jbRtninfo = jb.getJSONObject("rtninfo");

                message = new JSONObject();
                String rtncode = jb.getString("rtncode");
                // Only rtncode "0" is a recognised card; any other code reports "messageError".
                if (!"0".equals(rtncode)) {
                    MyApplication.getInstance().getCallbackContext().error("messageError");
                    finish();
                    return;
                }

                String bankcardno = jbRtninfo.getString("bankcardno");     //卡号
                String bankcardname = jbRtninfo.getString("bankcardname");
                String bankcardtype = jbRtninfo.getString("bankcardtype");
                String bankname = jbRtninfo.getString("bankname");        //所属银行
                String bankvalid = jbRtninfo.getString("bankvalid");    //过期时间
                message = new JSONObject();
                // Keys are renamed on the way out: bankname becomes bankName, bankcardname becomes
                // cardName, bankcardtype becomes cardType, bankcardno becomes cardNum and
                // bankvalid becomes validDate.
                message.put("bankName", bankname);
                message.put("cardName", bankcardname);
                message.put("cardType", bankcardtype);
                message.put("cardNum", bankcardno);
                message.put("validDate", bankvalid);
                MyApplication.getInstance().getCallbackContext().success(message);
            } catch (Exception e) {
                MyApplication.getInstance().getCallbackContext().error("messageError");
            }
            finish();
        }
    }




    /**
     * 这里写这个是为了点击返回键的时候 finish 本Activity
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key finishes the activity, but the method returns false for every key, so
        // no key event is reported as handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
        }
        return false;
    }
}
