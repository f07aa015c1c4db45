/*
 * Runs a card scan whose mode and input parameter come from the launching Intent. It answers the
 * application's callback context with the recognised bank card fields plus the image and document
 * references. The flag extra is kept in a field between onCreate and onActivityResult and echoed
 * back unchanged in the answer. As in BankCardActivity, the reply is read from the static
 * IDCardResult.bankfinalResult, not from the returned Intent. Every path ends with finish().
 */
package com.eldevan.ehome.activity.imgexocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.utils.UrlManager;
import com.dalravex.dalravex.IDCardResult;
import com.dalravex.dalravex.Scan;

import org.json.JSONObject;

/**
 * 银行卡ocr 图片回参
 */
public class BankCardImgActivity extends Activity {
    /**
     * Copied from the "flag" extra in onCreate and returned under the "flag" key. When the extra
     * is absent the value is null, and org.json's put with a null value leaves the key out of the
     * message.
     */
    private String flag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String sdkmode = intent.getStringExtra("sdkmode");
        String inputparameter = intent.getStringExtra("inputparameter");
        flag = intent.getStringExtra("flag");


        //模式 0:返回文档ID 且上传图片到指定地址 1:只返回图片  6:银行卡
       Scan scan=new Scan();
        // sdkmode and inputparameter pass straight from the Intent extras, and a missing extra is
        // passed as null.
        scan.idScan(this,inputparameter, sdkmode, UrlManager.getImageServiceBaseurl());
    }

    //基于onActivityResult方法，启动摄像头扫描结束后，进行回调，所需要处理的操作如下：
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取银行卡扫描的结果
        String idResult = IDCardResult.bankfinalResult;
        String jsonstr = idResult;
        // A null or blank result, a cancelled scan, reports "messageError".
        if (jsonstr != null && !"".equals(jsonstr.trim())) {
            try {
                JSONObject jb = new JSONObject(jsonstr);
                JSONObject jbRtninfo = jb.getJSONObject("rtninfo");

                JSONObject message = new JSONObject();
                String rtncode = jb.getString("rtncode");
                // A message is built only when rtncode is "0". All ten rtninfo fields below must
                // then be present: a missing one throws from getString and lands in the catch, so
                // no partial result is ever sent.
                if ("0".equals(rtncode)) {
                    String bankcardno = jbRtninfo.getString("bankcardno");     //卡号
                    String bankcardname = jbRtninfo.getString("bankcardname");
                    String bankcardtype = jbRtninfo.getString("bankcardtype");
                    String bankname = jbRtninfo.getString("bankname");        //所属银行
                    String bankvalid = jbRtninfo.getString("bankvalid");    //过期时间

                    String bcimgback = jbRtninfo.getString("bcimgback");// 银行卡背面
                    String bcimgfront = jbRtninfo.getString("bcimgfront");// 银行卡正面
                    String documentid = jbRtninfo.getString("documentid");// 文档id
                    // The reply key is spelled doctocken, while the output key is doctoken.
                    String doctoken = jbRtninfo.getString("doctocken");// 文档doctoken
                    String bcimgfrontid = jbRtninfo.getString("bcimgfrontid");// 银行卡正面图片id
                    // Only the front image id is read, so this message carries no back image id,
                    // unlike the ID card messages.
                    message.put("cardimgfrontid", bcimgfrontid);
                    message.put("bankName", bankname);
                    message.put("cardName", bankcardname);
                    message.put("cardType", bankcardtype);
                    message.put("cardNum", bankcardno);

                    message.put("frontImg", bcimgfront);
                    message.put("backImg", bcimgback);
                    message.put("doctoken", doctoken);
                    message.put("documentid", documentid);

                    message.put("validDate", bankvalid);
                    message.put("flag", flag);
                    MyApplication.getInstance().getCallbackContext().success(message);
                } else {
                    MyApplication.getInstance().getCallbackContext().error("messageError");
                }
            } catch (Exception e) {
                MyApplication.getInstance().getCallbackContext().error("messageError");
            }
        } else {
            MyApplication.getInstance().getCallbackContext().error("messageError");
        }
        finish();
    }

}
