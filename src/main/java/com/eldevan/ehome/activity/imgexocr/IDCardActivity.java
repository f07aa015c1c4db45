/*
 * Starts an ID card scan in fixed mode "5" on creation. When onActivityResult is called, it reads
 * the JSON reply from the "info" extra of the returned Intent. A reply with rtncode "0" is reduced
 * to five text fields and sent to the application's callback context. Every other outcome becomes
 * the "messageError" error, and each path ends with finish().
 */
package com.eldevan.ehome.activity.imgexocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.utils.UrlManager;
import com.dalravex.dalravex.Scan;

import dalravex.exocrengine.EXIDCardResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证ocr
 * 数据封装成json
 */
public class IDCardActivity extends Activity {
    private int REQUEST_SCAN = 100;
    private JSONObject message;
    private EXIDCardResult capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        //模式 0:返回文档ID 且上传图片到指定地址 1:只返回图片  5:身份证
       Scan scan=new Scan();
        // The input parameter is empty, and nothing from the launching Intent is used.
        scan.idScan(this,"","5", UrlManager.getImageServiceBaseurl());



    }

    //基于onActivityResult方法，启动摄像头扫描结束后，进行回调，所需要处理的操作如下：
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0x32 with a non-null Intent is parsed. Any other result, a cancelled
        // scan, reports "messageError".
        if (requestCode == 0x32 && data != null) {
            try {
                String cardname; //姓名
                String cardno; //身份证号
                String cardsex; //性别
                String cardbirthday; //出生年月日
                String cardvalidperiod; //有效期
                String info = data.getStringExtra("info");
                // rtninfo is read before rtncode is checked. A reply without rtninfo therefore
                // raises JSONException and reports "messageError" even when rtncode is not "0".
                JSONObject jb = new JSONObject(info);
                JSONObject jbRtninfo = jb.getJSONObject("rtninfo");
                String rtncode = jb.getString("rtncode");
                if ("0".equals(rtncode)) {
                    // Only these five fields are read, so images and document references are not
                    // part of this message.
                    cardvalidperiod = jbRtninfo.getString("cardvalidperiod");
                    cardname = jbRtninfo.getString("cardname");
                    cardsex = jbRtninfo.getString("cardsex");
                    cardno = jbRtninfo.getString("cardNo");
                    cardbirthday = jbRtninfo.getString("cardbirthday");
                    // Each successful scan replaces the message field with a new object, and the
                    // field is read only on the line that sends it.
                    message = new JSONObject();
                    message.put("cardnum", cardno); //身份证号
                    message.put("sex", cardsex);   //性别
                    message.put("name", cardname); //姓名
                    message.put("birth", cardbirthday);  //出生日期
                    message.put("validdate", cardvalidperiod); //有效日期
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
