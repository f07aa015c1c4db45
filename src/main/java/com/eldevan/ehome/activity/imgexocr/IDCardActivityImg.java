/*
 * Runs an ID card scan whose mode and input parameter come from the launching Intent, then parses
 * the JSON reply carried in the "info" extra of the returned Intent. On rtncode "0" it sends the
 * application's callback context the identity fields together with both card images and the
 * document and image references. Any other outcome sends "messageError". Unlike IDCardActivity,
 * the request code is not checked, only that an Intent came back. Every path ends with finish().
 */
package com.eldevan.ehome.activity.imgexocr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.utils.UrlManager;
import com.dalravex.dalravex.Scan;

import dalravex.exocrengine.EXIDCardResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证ocr    图片（大图）
 * 数据和图片封装成json
 */
public class IDCardActivityImg extends Activity {
    private int REQUEST_SCAN = 100;
    private String bene;
    private Bitmap frontImg;
    private Bitmap backImg;

    private EXIDCardResult capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String sdkmode = intent.getStringExtra("sdkmode");
        String inputparameter = intent.getStringExtra("inputparameter");


        //模式 0:返回文档ID 且上传图片到指定地址 1:只返回图片  5:身份证
       Scan scan=new Scan();
       // The mode and input parameter are forwarded as given, and a missing extra is passed as
       // null.
       scan.idScan(this, inputparameter, sdkmode, UrlManager.getImageServiceBaseurl());

    }

    //基于onActivityResult方法，启动摄像头扫描结束后，进行回调，所需要处理的操作如下：
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, such as from a cancelled scan, skips parsing and reports "messageError".
        if (data != null) {
            String info = data.getStringExtra("info");
            try {
                String cardimgback; //背面照
                String cardbirthday; //出生年月日
                String cardvalidperiod; //有效期
                String cardname; //姓名
                String cardsex; //性别
                String cardno; //身份证号
                JSONObject message = new JSONObject();

                // rtninfo and rtncode are both read before the code is checked, so a reply lacking
                // either key fails into the catch with "messageError".
                JSONObject jb = new JSONObject(info);
                JSONObject jbRtninfo = jb.getJSONObject("rtninfo");
                String rtncode = jb.getString("rtncode");
                if ("0".equals(rtncode)) {
                    // Eleven rtninfo fields are read, and any one that is missing throws
                    // JSONException. The caller therefore gets either the full message or an
                    // error, never part of one.
                    String cardimgfront = jbRtninfo.getString("cardimgfront");// 身份证正面照base64
                    cardbirthday = jbRtninfo.getString("cardbirthday");
                    cardimgback = jbRtninfo.getString("cardimgback");// 身份证背面照base64
                    cardvalidperiod = jbRtninfo.getString("cardvalidperiod");
                    cardname = jbRtninfo.getString("cardname");
                    cardsex = jbRtninfo.getString("cardsex");
                    cardno = jbRtninfo.getString("cardNo");

                    String documentid = jbRtninfo.getString("documentid");// 文档id
                    // The reply spells this key doctocken, and it goes out as doctoken.
                    String doctoken = jbRtninfo.getString("doctocken");// 文档doctoken
                    String cardimgfrontid = jbRtninfo.getString("cardimgfrontid");// 身份证正面图片id
                    String cardimgbackid = jbRtninfo.getString("cardimgbackid");// 身份证背面图片id
                    message.put("cardnum", cardno);  // 身份证号
                    message.put("cardimgfrontid", cardimgfrontid);   // 身份证正面图片id
                    message.put("cardimgbackid", cardimgbackid);  // 身份证背面图片id
                    message.put("sex", cardsex);  // 性别
                    message.put("name", cardname);  // 姓名
                    message.put("birth", cardbirthday);  // 出生日期
                    message.put("validdate", cardvalidperiod);  // 有效日期

                    // The two image strings are passed through exactly as read, without decoding.
                    message.put("frontImg", cardimgfront);
                    message.put("backImg", cardimgback);
                    message.put("doctoken", doctoken);
                    message.put("documentid", documentid);
                    MyApplication.getInstance().getCallbackContext().success(message);
                } else {
                    MyApplication.getInstance().getCallbackContext().error("messageError");
                }
            } catch (JSONException e) {
                MyApplication.getInstance().getCallbackContext().error("messageError");
            }
        } else {
            MyApplication.getInstance().getCallbackContext().error("messageError");
        }
        finish();
    }

}
