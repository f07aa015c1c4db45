/*
 * Captures a document image in the mode chosen by the launching Intent. It returns the image data
 * and its upload references to the application's callback context. The reply comes from the "info"
 * extra of the returned Intent. rtncode "0" yields a success object, while any other code, a parse
 * failure or a missing field yields "messageError". Every path ends with finish().
 */
package com.eldevan.ehome.activity.imgexocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.utils.UrlManager;
import com.dalravex.dalravex.Scan;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 户口本、驾驶证、指定界面图、电子档案
 * ocr   图片上传到imageservice
 * 数据封装成json
 */
public class OtherCardActivity extends Activity {
    private static int TAKE_PHOTO_WITH_DATA = 1;

    private JSONObject message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String sdkmode = intent.getStringExtra("sdkmode");
        String inputparameter = intent.getStringExtra("inputparameter");

        //模式 0:返回文档ID 且上传图片到指定地址 1:只返回图片  3:驾驶本， 4：户口本,   2：带矩形框界面
       Scan scan=new Scan();
       // Both extras are forwarded unchanged, so the scan mode is decided entirely by the caller.
       scan.idScan(this,inputparameter,  sdkmode, UrlManager.getImageServiceBaseurl());

    }

    //基于onActivityResult方法，启动摄像头扫描结束后，进行回调，所需要处理的操作如下：
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent, a cancelled capture, reports "messageError".
        if (data != null) {
            String info = data.getStringExtra("info");
            try {
                JSONObject jb = new JSONObject(info);

                JSONObject jbRtninfo = jb.getJSONObject("rtninfo");

                String rtncode = jb.getString("rtncode");

                // On success no recognised text is read, only four fields. imagedata, documentid,
                // doctocken and fileid go out as value, documentid, doctoken and fileid.
                if ("0".equals(rtncode)) {
                    String imgdata = jbRtninfo.getString("imagedata");
                    String documentid = jbRtninfo.getString("documentid");
                    String doctoken = jbRtninfo.getString("doctocken");
                    String fileid = jbRtninfo.getString("fileid");

                    JSONObject message = new JSONObject();
                    message.put("value", imgdata);    //图片信息BASE64编码
                    message.put("documentid", documentid);    //上传图片文档ID,用于查询对应的图片
                    message.put("doctoken", doctoken);    //文档验证ID
                    message.put("fileid", fileid);    //图片ID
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
