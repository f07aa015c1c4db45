/*
 * Launches an ID card scan with the mode and parameter taken from the launching Intent. When
 * onActivityResult is called, it copies the recognised identity fields and the image and document
 * references out of the static IDCardResult.idfacefinalResult into a new JSON object. The outcome
 * goes to a fresh DalraVexPlugin instance through sendResult, with true for a parsed reply and
 * false otherwise. Every path ends with finish().
 */
package com.eldevan.ehome.activity.imgexocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.eldevan.ehome.phonegapjs.DalraVexPlugin;
import com.eldevan.ehome.utils.UrlManager;
import com.dalravex.dalravex.IDCardResult;
import com.dalravex.dalravex.Scan;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs an ID card scan with the mode and parameter from the launching Intent. It reports through
 * DalraVexPlugin rather than the application's callback context used by the other activities here.
 */
public class FaceIDCardActivityImg extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String sdkmode = intent.getStringExtra("sdkmode");
        String inputparameter = intent.getStringExtra("inputparameter");


        //模式 0:返回文档ID 且上传图片到指定地址 1:只返回图片  6:银行卡
       Scan scan=new Scan();
        scan.idScan(this,inputparameter , sdkmode, UrlManager.getImageServiceBaseurl());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The message is created before parsing so the failure paths can send it too. Every
        // getString below runs before the first put, so a failed read sends it empty.
        JSONObject message = new JSONObject();
        String idResult = IDCardResult.idfacefinalResult;
        String Result = idResult;
        // A null or blank result, a cancelled check, is sent with false. rtncode is not read on
        // this path.
        if (Result != null && !"".equals(Result.trim())) {
            try {
                JSONObject jb = new JSONObject(Result);
                // All eleven rtninfo fields are required. A missing one throws JSONException from
                // getString, and the result is sent with false.
                JSONObject jbRtninfo = jb.getJSONObject("rtninfo");
                String cardimgfront = jbRtninfo.getString("cardimgfront");
                String cardbirthday = jbRtninfo.getString("cardbirthday");
                String cardimgback = jbRtninfo.getString("cardimgback");
                String cardvalidperiod = jbRtninfo.getString("cardvalidperiod");
                String cardno = jbRtninfo.getString("cardNo");
                String cardname = jbRtninfo.getString("cardname");
                String cardsex = jbRtninfo.getString("cardsex");
                String cardimgfrontid = jbRtninfo.getString("cardimgfrontid");
                String cardimgbackid = jbRtninfo.getString("cardimgbackid");
                String documentid = jbRtninfo.getString("documentid");// 文档ID
                String doctoken = jbRtninfo.getString("doctocken");
                // Output keys are lowercased or renamed: cardNo becomes cardnum, cardvalidperiod
                // becomes validdate, cardbirthday becomes birth and doctocken becomes doctoken.
                message.put("cardnum", cardno); // 身份证号
                message.put("sex", cardsex);   // 性别
                message.put("name", cardname);
                message.put("birth", cardbirthday);  // 出生日期
                message.put("validdate", cardvalidperiod); // 有效日期
                message.put("frontImg", cardimgfront);
                message.put("backImg", cardimgback);
                message.put("documentid", documentid);
                message.put("doctoken", doctoken);
                message.put("cardimgfrontid", cardimgfrontid);
                message.put("cardimgbackid", cardimgbackid);
                new DalraVexPlugin().sendResult(message, true);
            } catch (JSONException e) {
                new DalraVexPlugin().sendResult(message, false);
            }
        } else {
            new DalraVexPlugin().sendResult(message, false);
        }

        finish();
    }
}
