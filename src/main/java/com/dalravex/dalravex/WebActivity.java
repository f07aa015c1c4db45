/*
 * Hosts a web page that drives ID card, bank card, face and single-photo capture from JavaScript,
 * then sends each capture's result back to the page and to the caller. onCreate loads the page and
 * exposes CapScan to it as captureScan. The page's calls set the static Contacts modes and start
 * capture screens. onActivityResult routes each returned extra by request code, keeps it both in
 * fields and in the static IDCardResult, and calls a matching page function through a javascript:
 * URL. Idsuccess later combines the stored pieces through JsonUtils, and every call to it ends the
 * activity.
 */
package com.dalravex.dalravex;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;

import mylibrary.ai.FaceScan;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import singlecamera.SingleCapture;

public class WebActivity extends Activity {

    private WebView wv;
    private TextView tv;
    private TextView tv1;
    private LinearLayout uploading;
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares them, together
     * with the literal codes 60, 70, 100 and 105.
     */
    public static final int MY_SCAN_REQUEST_CODE_BANK = 101;
    public static final int MY_SCAN_REQUEST_CODE_ID = 102;
    /**
     * Raw extras returned by capture screens. Idsuccess reads them later, so a capture must have
     * returned before the page calls Idsuccess, or that branch finds null and produces no result.
     */
    private String bankInfo;
    private String bankBackInfo;
    private String idFrontInfo;
    private String idBackInfo;
    private String faceresult;
    private int scanCount = 0;
    private int faceCount = 0;
    private String jsonResult;


    private static final String TAG = "CCCCC";
    private static String ocrmode ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        wv = (WebView) this.findViewById(R.id.webView);
        uploading = (LinearLayout) this.findViewById(R.id.uploading);
        WebSettings settings = wv.getSettings();
        // JavaScript is needed both for the captureScan bridge and for every javascript: URL this
        // activity loads to call back into the page.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        wv.getSettings().setDomStorageEnabled(true);
        // The app cache is capped at 8 MB (1024 * 1024 * 8 bytes) and stored in the app's own
        // cache directory.
        wv.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        wv.getSettings().setAppCachePath(appCachePath);
        wv.getSettings().setAllowFileAccess(false);
        wv.getSettings().setAppCacheEnabled(true);
        wv.setWebChromeClient(new WebChromeClient());
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the uploading overlay once any page load completes, including later
                // navigations.
                uploading.setVisibility(View.GONE);
            }

        });
        // Every @JavascriptInterface method of CapScan becomes callable from the page as
        // captureScan.name(...).
        wv.addJavascriptInterface(new CapScan(), "captureScan");
        tv = (TextView) this.findViewById(R.id.tv);
        // A missing url or any other prefix leaves the WebView empty. The prefix ends in a slash,
        // so a host that only starts with Contacts.yM and continues with more characters is
        // rejected, and https URLs never match.
        String url = getIntent().getStringExtra("url");
        // 只加载采集服务器（Scan 设置的 Contacts.yM）的页面，页面可调用 captureScan
        if (url != null && url.startsWith("http://" + Contacts.yM + "/")) {
            wv.loadUrl(url);
        }

    }
    /**
     * Any message sent to this handler tells the page the card and face step failed. The handler
     * is created with the activity on the main thread, which is the thread WebView calls need.
     */
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "handleMessage: 进入hanlerle");
            wv.loadUrl("javascript:cardfacenext('false')");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Contacts.ocr_mode was set by the last idcardScan or bankcardScan call. "0" treats the
        // return as the front side and "1" as the back side; any other value ignores it.
        if (requestCode == MY_SCAN_REQUEST_CODE_ID) {
            try {
                 if(Contacts.ocr_mode.equals("0")) {
                     if (data != null) {
                         idFrontInfo = data.getStringExtra("idFrontInfo");
                         IDCardResult.idFrontInfo = idFrontInfo;
                         if (idFrontInfo != null) {
                             Log.i(TAG, "onActivityResult:调用js了");
                             // The result is placed between single quotes, so the page function
                             // receives it as a string argument.
                             wv.loadUrl("javascript:positiveIDcard('" + idFrontInfo + "')");
                             Log.i(TAG, "onActivityResult: " + idFrontInfo);
                         }

                     }
                 }else if (Contacts.ocr_mode.equals("1")) {
                     if (data != null) {
                         idBackInfo = data.getStringExtra("idBackInfo");
                         IDCardResult.idBackInfo = idBackInfo;
                         if (idBackInfo != null) {
                             System.out.println("调用js了");
                             wv.loadUrl("javascript:contraryIDcard('" + idBackInfo + "')");
                         }
                     }

                 }

            }catch(Exception e){

            }
        }

        if (requestCode == MY_SCAN_REQUEST_CODE_BANK) {
            if (data != null) {
                bankInfo = data.getStringExtra("bankInfo");
                IDCardResult.bankInfo = bankInfo;
                if (bankInfo != null) {
                    Log.i(TAG, "银行卡调用js了之前 ");
                    // sdkmode "6" calls nativebank and "1" calls positivebank. Other modes still
                    // store bankInfo for Idsuccess but call no page function.
                    if (Contacts.sdkmode.equals("6")){
                        Log.i(TAG, "银行卡调用js了之前hehe ");
                        wv.loadUrl("javascript:nativebank('" + bankInfo + "')");
                    }else if(Contacts.sdkmode.equals("1")) {
                        wv.loadUrl("javascript:positivebank('" + bankInfo + "')");
                        Log.i(TAG, "银行卡调用js了之后 ");
                        Log.i(TAG, "onActivityResult: " + bankInfo);
                    }
                }
            }
        }
        // The front-side extra is parsed as JSON whose rtninfo text is itself JSON holding cardNo
        // and faceImage. For example {"rtninfo":"{\"cardNo\":\"A\",\"faceImage\":\"B\"}"} gives
        // cardNo A and faceImage B. If parsing fails, both stay null and send still runs with
        // them.
        if (requestCode == 100){
            if(Contacts.ocr_mode.equals("0")) {

                if (data != null) {
                    String jsonResult = data.getStringExtra("idFrontInfo");
                    IDCardResult.idFrontInfo = jsonResult;
                    String cardNo = null;
                    String faceImage = null;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonResult);
                        String rtninfo = jsonObject.getString("rtninfo");
                        JSONObject jsonObject1 = new JSONObject(rtninfo);
                        cardNo= jsonObject1.getString("cardNo");
                        faceImage= jsonObject1.getString("faceImage");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonResult != null) {
                        System.out.println("身份证人脸正面调用js了");
                        wv.loadUrl("javascript:positiveface('" + jsonResult + "')");
                        Log.i(TAG, "onActivityResult: " + jsonResult);
                        // Runs after the page call. The server reply then reaches the page later
                        // through cardfacenext from responseHandler.
                        send(cardNo,faceImage);
                    }

                }
            }else if(Contacts.ocr_mode.equals("1")) {
                // The back side gets no server upload here; only contraryface is called.
                if (data != null) {
                    String jsonResult = data.getStringExtra("idBackInfo");
                IDCardResult.idBackInfo = jsonResult;
                if (jsonResult != null) {
                    System.out.println("人脸身份证反面调用js了");
                    wv.loadUrl("javascript:contraryface('" + jsonResult + "')");
                }

            }
        }
        }
        // Result of SingleCapture when it was started with code 60, by bankcardScan mode "1" or by
        // start() in sdkmode "1" or "6". It is only stored and the page is not called.
        if (requestCode == 60 && data != null) {
            IDCardResult.BankBackInfo = data.getStringExtra("BankBackInfo");
        }
        if (requestCode == 105){
            Log.i(TAG, "onActivityResult: 人脸结果0");
            if (data!=null){
                faceresult =  data.getStringExtra("faceresult");
                try{
                    JSONObject ob = new JSONObject(faceresult);
                    String rtncode = ob.getString("rtncode");
                    Log.i(TAG, "onActivityResult: "+faceresult);
                    String s;
                    // rtncode "0" merges the face result with the stored front and back ID data.
                    // Any other code passes the raw result to the page. A parse failure shows a
                    // toast and the page gets no facecontrast call.
                    if (rtncode.equals("0")){
                        s = JsonUtils.processJsonIdandFace1(faceresult, IDCardResult.idFrontInfo,IDCardResult.idBackInfo,this);
                    } else {
                        s = faceresult;
                    }
                    Log.i(TAG, "onActivityResult: 人脸结果1");

                    if (faceresult != null) {
                        Log.i(TAG, "onActivityResult: 人脸结果2");
                        wv.loadUrl("javascript:facecontrast('" + s + "')");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(this,"json解析失败",Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Every path ends the activity. A missing data intent returns result 522 with
        // processErrorJson's text. Data without singleresult finishes without calling setResult.
        if (requestCode == 70){
            Log.i(TAG, "onActivityResult: 单文件上传");
            if (data!=null){
                String singleresult =  data.getStringExtra("singleresult");
                if (singleresult!=null){
                    Intent intent = new Intent();
                    intent.putExtra("info", singleresult);
                    this.setResult(522, intent);
                }

            }else{
                String s = JsonUtils.processErrorJson();
                Intent intent = new Intent();
                intent.putExtra("info", s);
                this.setResult(522, intent);
            }
            Log.i(TAG, "onActivityResult: 单文件上传1");
            WebActivity.this.finish();
        }
    }



    public String[] split(String str) {
        String[] split = str.split("\\++");
        String[] str1 = new String[3];
        for (int i = 0; i < split.length; i++ ){
            String urlvalue = split[i].split("::")[1];
            System.out.println(urlvalue);
        }
        return str1;
    }

    public void CC(){
        CapScan capScan = new CapScan();
        capScan.idcardScan("","");
        capScan.bankcardScan("");
        capScan.toFaceScan("","");
        capScan.toStep();
    }

    /**
     * Bridge object the page calls. WebView runs these methods on its own bridge thread, not the
     * UI thread.
     */
    public class CapScan{
        @JavascriptInterface
        public void idcardScan(String ocr_mode,String  sendurl){
            // The base URL and ocr_mode are set before launching, so the later onActivityResult
            // reads the same mode the scan was started with.
            HttpUtils.BASE_URL = sendurl;

            Contacts.ocr_mode = ocr_mode;
            CaptureScan captureScan = new CaptureScan();
            captureScan.onIDBtnPress(WebActivity.this, ocr_mode);
        }

        @JavascriptInterface
        public void bankcardScan(String ocr_mode){
            Contacts.ocr_mode = ocr_mode;
            CaptureScan captureScan = new CaptureScan();
            // "0" uses CaptureScan and "1" opens SingleCapture with code 60. Any other value only
            // changes Contacts.ocr_mode.
            if(ocr_mode.equals("0")) {
                captureScan.onBankBtnPress(WebActivity.this, ocr_mode);
            }else if (ocr_mode.equals("1")){
                Intent intent = new Intent(WebActivity.this,SingleCapture.class);
                startActivityForResult(intent,60);

            }
        }

        @JavascriptInterface
        public void toFaceScan(String url,String face_biz_info){

            // This sets the base URL of mylibrary.utils.HttpUtils, not the HttpUtils in this
            // package used by send and singlePicture.
            mylibrary.utils.HttpUtils.BASE_URL = url;

            FaceScan  faceScan = new FaceScan();
            faceScan.startFaceScan(WebActivity.this,url,face_biz_info);
        }

        @JavascriptInterface
        public void singlePicture(String url){
            Log.i(TAG, "singlePicturess: "+url);
            HttpUtils.BASE_URL_MORE = url;
            // Permission request code 1 matches case 1 in onRequestPermissionsResult, which calls
            // start() once the permission is granted. A refusal launches nothing.
            if (ContextCompat.checkSelfPermission(WebActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(WebActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {

                start();

            }

        }

        @JavascriptInterface
        public void closeActivity(){
            // Clearing the static results before finishing means a caller reading IDCardResult
            // sees no result, the same as after the back key.
            IDCardResult.idfacefinalResult = null;
            IDCardResult.bankfinalResult = null;
            WebActivity.this.finish();

        }


        /**
         * @param type 根据返回值判断调用的是哪个功能。例如身份证扫描的type返回值为idcard
         * @param result 值类型为json 是从服务器返回的json 以及本地设置的json加密之后的结果
         */
        @JavascriptInterface
        public void Idsuccess(String type,String result){
            Log.i(TAG,"Idsuccess: 是否接收到js返回的结果"+result);
            // For "bank": sdkmode "6" ignores result and builds only from bankInfo. Otherwise
            // sysid "ECSS-MOBILE" selects processBankJsonebaozhang and any other sysid selects
            // processBankJson, and both need result and bankInfo. The output goes to the static
            // IDCardResult, not to setResult.
            if(type.equals("bank")){
                if (Contacts.sdkmode.equals("6")){
                    Log.i(TAG, "Idsuccess: 进入原生呀");
                    IDCardResult.bankfinalResult = JsonUtils.processBankJson1(bankInfo);
                }else if (Contacts.sysid.equals("ECSS-MOBILE")){
                if (result != null && bankInfo != null  ) {
                    Log.i(TAG, "Idsuccess: 是否接收到js返回的银行卡的结果111" + result);
                        IDCardResult.bankfinalResult = JsonUtils.processBankJsonebaozhang(result,bankInfo,WebActivity.this);
                    }
                }else if (!(Contacts.sysid.equals("ECSS-MOBILE"))){
                    if (result != null && bankInfo != null  ) {
                        Log.i(TAG, "Idsuccess: 是否接收到js返回的银行卡的结果111" + result);
                        IDCardResult.bankfinalResult = JsonUtils.processBankJson(result,bankInfo,WebActivity.this);
                    }
                }

            }else if (type.equals("idcard")){
                Log.i(TAG, "Idsuccess: idcard执行了");
                // sdkmode "5" returns 509 without needing result. Other modes need result and both
                // sides, otherwise the finish below closes the activity with no result set.
                if(Contacts.sdkmode.equals("5")){
                    String info = JsonUtils.processJsonIdcard1(idFrontInfo,idBackInfo);
                    Intent intent = new Intent();
                    intent.putExtra("info", info);
                    WebActivity.this.setResult(509, intent);
                }else {
                    if (result != null && idFrontInfo != null && idBackInfo != null) {
                        Log.i(TAG, "Idsuccess: idcard执行了2");
                        String info = JsonUtils.processJsonIdcard(result, idFrontInfo, idBackInfo, WebActivity.this);
                        Intent intent = new Intent();
                        intent.putExtra("info", info);
                        WebActivity.this.setResult(509, intent);
                        WebActivity.this.finish();
                    }
                }
            }else if (type.equals("idandface")){
                // Uses the static IDCardResult copies, which codes 100 and 102 both fill, plus
                // faceresult from code 105.
                Log.i(TAG, "Idsuccess: idBackInfo"+idBackInfo+"idFrontInfo"+idFrontInfo+"faceresult"+faceresult);
                if(result != null && IDCardResult.idFrontInfo != null && IDCardResult.idBackInfo != null && faceresult != null){
                    IDCardResult.idfacefinalResult = JsonUtils.processJsonIdandFace(result,faceresult,IDCardResult.idFrontInfo, IDCardResult.idBackInfo,WebActivity.this);
                }
            }
            // Reached for every type, including unknown ones, so each Idsuccess call closes the
            // page.
            WebActivity.this.finish();
        }

        @JavascriptInterface
        public void toStep(){
            // Hands control to whatever callback was stored in Contacts.stepCallBack.
            Contacts.stepCallBack.step();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clears the static results, then the default handling closes the activity.
        if(keyCode== KeyEvent.KEYCODE_BACK)
        {

            IDCardResult.idfacefinalResult = null;
            IDCardResult.bankfinalResult = null;

        }
        return super.onKeyDown(keyCode, event);
    }



    // 上传身份证号和人脸图片
    private void send(String idc,String face){
        // Posts the body built by processJson as JSON. responseHandler turns the reply into a
        // cardfacenext call. An exception here is only printed, so the page then gets no
        // cardfacenext call.
        try {

            String paramsString = processJson(idc,face);

            StringEntity entity = new StringEntity(paramsString);

            Log.i(TAG, "send: " + paramsString);
            HttpUtils.post(this,

                    paramsString,entity , "application/json", responseHandler);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * appid is the current time in milliseconds, kept with the ID number in Contacts. For id "A"
     * and time t, biz_info encodes {"appid":"t","id_card_no":"A"}. A null id or face is
     * concatenated as the text null.
     */
    public  String processJson(String id,String face) {
        String appid = System.currentTimeMillis()+"";
        Contacts.appidid =appid;
        Contacts.idcardno = id;
        String bizinfo = "{" +
                "\"appid\":" + "\"" + appid+"\"" + "," +
                "\"id_card_no\":" + "\"" + id + "\"" +
                "}";


        // NO_WRAP keeps the Base64 text free of line breaks, so it fits inside one JSON string
        // value.
        String base64bizinfo = Base64.encodeToString(bizinfo.getBytes(), Base64.NO_WRAP);

        String s = "{" +
                "\"flag\":" + "\"" + "0" + "\"" + "," +
                "\"biz_info\":" + "\"" + base64bizinfo + "\"" + "," +
                "\"img_face\":" + "\"" + face+ "\"" +
                "}";
        Log.i(TAG, "processJson: " + s);

        return s;

    }

    private TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
        @Override
        public void onStart() {
            Log.d(TAG, "onRequestStart");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String response) {
            Log.i(TAG, "onRequestSuccess, statusCode:" + statusCode + "; response:" + response);
            try {
                JSONObject jsonObject = new JSONObject(response);
                // rtncode and errmsg are both read before the check. A reply without errmsg
                // throws, so even rtncode 0 then gives the page no callback, and a nonzero code
                // gives none either.
                int rtncode = jsonObject.getInt("rtncode");
                // 从 JSON 对象中获取名为 "errmsg" 的属性
                jsonObject.getString("errmsg");
                if (rtncode ==0 ) {
                    wv.loadUrl("javascript:cardfacenext('true')");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
            Log.i(TAG, "onRequestFail, statusCode:" + statusCode + "; response: " + response + "; error: " + e.toString());

            // Transport or HTTP failures always report false to the page.
            wv.loadUrl("javascript:cardfacenext('false')");

        }
    };

    private void start(){
        Intent intent = new Intent(this,SingleCapture.class);
        // sdkmode "1" or "6" uses code 60, which only stores BankBackInfo. Other modes use 70,
        // which returns 522 and finishes.
        if (Contacts.sdkmode.equals("1") || Contacts.sdkmode.equals("6")){
             startActivityForResult(intent,60);
        } else {
            startActivityForResult(intent,70);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1:
                // Only CAMERA was requested, so the first entry alone decides whether capture
                // starts.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 用户已授予相机权限

                    start();

                }
                break;
            default:

        }
    }


}
