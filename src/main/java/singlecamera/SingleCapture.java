/*
 * Full-screen camera activity that captures one picture and either hands it back to the caller or
 * uploads it to a server. The capture button calls CameraSurfaceView.takePicture, and the confirm
 * button then works from the shared Contacts.singleBitmap. In modes "1" and "6", bankSingleJson
 * rotates, scales and Base64-encodes that bitmap into a JSON string returned with result code 503.
 * In mode "4", send posts the request built by processJson, and responseHandler turns the server
 * reply into a JSON result returned with code 504. Flags gate the buttons, and a 15-second timer
 * closes the screen when no reply arrives.
 */
package singlecamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dalravex.dalravex.Contacts;
import com.dalravex.dalravex.HttpUtils;
import com.dalravex.dalravex.IDCardResult;
import com.eldevan.ehome.utils.Md5;
import com.dalravex.dalravex.NetUtil;
import com.dalravex.dalravex.R;
import com.dalravex.dalravex.SysApplication;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Implements RectOnCamera.IAutoFocus so the overlay can ask for focus; autoFocus simply forwards
 * to the surface view.
 */
public class SingleCapture extends Activity implements RectOnCamera.IAutoFocus{
    private static final String TAG = "CCCCC";

    private RectOnCamera mRectOnCamera;
    private CameraSurfaceView mCameraSurfaceView;
    private ImageButton takePicBtn;
    /**
     * True while a new capture is allowed; cleared on capture so repeated taps cannot call
     * takePicture twice, and set again only by the cancel button.
     */
    private boolean isClicked = true;
    private ProgressDialog loading;
    private Timer timer;
    /**
     * Scaled image produced by processJson or bankSingleJson; processResultJson encodes it again
     * for the success result, so it must be set before a server reply is handled.
     */
    private Bitmap bitmap1;
    private SysApplication instance;
    /**
     * Set when a capture has been requested; while false the confirm button only shows a toast.
     */
    private boolean isupload = false;
    /**
     * Cleared by the timeout task so that a failure reported after the activity began finishing no
     * longer opens a dialog.
     */
    private boolean isclose = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.single_capture_activity);
        mCameraSurfaceView = (CameraSurfaceView) findViewById(R.id.cameraSurfaceView);
        takePicBtn = (ImageButton) findViewById(R.id.takePic);
        Button bt = (Button)findViewById(R.id.bt_cancel);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel resets both flags and restarts the preview, which allows another capture
                // and blocks confirming until then.
                isClicked = true;
                isupload = false;
                mCameraSurfaceView.reStart();
            }
        });
        Button bt_positave = (Button)findViewById(R.id.bt_positave);
        bt_positave.setOnClickListener(new View.OnClickListener() {  //拍照成功后点击上传
            @Override
            public void onClick(View v) {
                if(isupload){
                    // sdkmode must be non-null here, or equals throws; any mode other than "1",
                    // "4" or "6" makes the button do nothing.
                    if (Contacts.sdkmode.equals("1") || Contacts.sdkmode.equals("6")) {
                        String addresslist = bankSingleJson();
                        // The shared bitmap is recycled only after bankSingleJson has encoded it;
                        // addresslist is null when no usable bitmap existed, and the extra is then
                        // null.
                        if(Contacts.singleBitmap != null && !Contacts.singleBitmap.isRecycled()){
                            Contacts.singleBitmap.recycle();
                            Contacts.singleBitmap = null;
                        }
                        Log.i(TAG, "onClick: "+addresslist);
                        Intent intent = new Intent();
                        intent.putExtra("BankBackInfo", addresslist);
                        setResult(503, intent);
                        finish();
                    }else if(Contacts.sdkmode.equals("4")){
                        // Guards the upload path the same way bankSingleJson guards its path: no
                        // bitmap, or one of 100 bytes or fewer, means nothing is sent.
                        if (Contacts.singleBitmap != null && Contacts.singleBitmap.getByteCount() > 100) {  //防止没有拍照就点击上传的情况
                            uploadFile();
                        }
                    }
                }else{
                    Toast.makeText(SingleCapture.this,"请先拍照",Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageButton takePic = (ImageButton) findViewById(R.id.takePic);
        takePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClicked) {
                    isClicked = false;
                    isupload = true;
                    mCameraSurfaceView.takePicture();
                }
            }
        });
    }

    @Override
    public void autoFocus() {
        mCameraSurfaceView.setAutoFocus();
    }

    public void uploadFile(){
        send();
    }
    /**
     * Builds the JSON, keeps a copy in IDCardResult.singledata, posts it, and only then arms the
     * timeout timer.
     */
    private void send() {
        try {
            String json = processJson();
            IDCardResult.singledata = json;
            StringEntity stringEntity = new StringEntity(json);
            Log.i(TAG, "send: "+json);
            HttpUtils.post_id(this, json, stringEntity, "application/json", responseHandler);
            timer = new Timer();
            // 15 秒后仍未返回则视为上传超时
            TimerTask task = new TimerTask() {
                @Override
                public void run () {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run () {
                            if(loading != null) loading.dismiss();
                            Toast.makeText(SingleCapture.this,"上传超时！",Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.i(TAG, "run: 开始了");
                    // Clear the flag before finishing so a late onFailure skips its dialog.
                    isclose = false;
                    finish();
                }
            };
            // One-shot task with a 15000 ms delay; onPause, onDestroy and onFailure cancel it.
            timer.schedule(task, 15000);
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Shown even when the try block threw, in which case no request or timer exists to dismiss
        // it.
        loading = ProgressDialog.show(SingleCapture.this, "", "上传中...", true);
        // Back dismisses only the dialog; the request and the timer keep running.
        loading.setCancelable(true);
    }
    private TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
        @Override
        public void onStart () {
            Log.d(TAG, "onRequestStart");
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String result) {
            Log.i(TAG, "onRequestSuccess, statusCode:" + statusCode + "; response:" + result);
            if(loading != null) loading.dismiss();
            if(Contacts.singleBitmap != null && !Contacts.singleBitmap.isRecycled()){
                Contacts.singleBitmap.recycle();
                Contacts.singleBitmap = null;
            }
            Intent intent = new Intent();
            // May be null when the reply carries a nonzero code or fails to parse; result 504 is
            // still set.
            String json = processResultJson(result);
            intent.putExtra("singleresult",json);
            setResult(504, intent);
            finish();
        }

        @Override
        public void onFailure (int statusCode, Header[] headers, String result, Throwable throwable) {
            // Stop the timeout first so it cannot also finish the activity after the dialog
            // appears.
            if(timer != null){
                timer.cancel();
            }
            Log.i(TAG, "onRequestFail, statusCode:" + statusCode + "; response: "+result+"; error: " + throwable.toString());
            if(isclose) {
                if (loading != null) loading.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(SingleCapture.this);
                builder.setMessage("上传失败，继续上传吗?");
                builder.setTitle("提示");
                // Confirm only closes the dialog; isupload stays true, so the user can press
                // upload again.
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.create().show();
            }

        }
    };
    public String processJson(){
        String imagedata1 = "";
        String bankbackimagemd5 = "";

        try {
            // Rotates a quarter turn; if singleBitmap is null the exception is caught and the JSON
            // is still built with empty imgdata and filedigest.
            Bitmap map = rotaingImageView(90, Contacts.singleBitmap);
            Log.i(TAG, "processJson:单文件压缩前 "+(map.getByteCount() / 1024));
            bitmap1 = NetUtil.toImgScale(map, 300);
            Log.i(TAG, "processJson: 单文件压缩后"+(bitmap1.getByteCount() / 1024));
            imagedata1 = NetUtil.bitmapToBase64(bitmap1);
            Log.i(TAG, "processJson: 单文件压缩后"+imagedata1.getBytes().length / 1024);
            // The digest is taken over the Base64 text, not over the raw image bytes.
            bankbackimagemd5 = Md5.Md5(imagedata1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int filetype = 3;
        // E.g. a clock value of 1000 gives "Android1000.jpg", then Base64; NO_WRAP keeps newlines
        // out of the JSON string.
        String userfilename = Base64.encodeToString(("Android"+System.currentTimeMillis()+".jpg").getBytes(), Base64.NO_WRAP);
        String appid = Contacts.appid;
        String clientid = "";
        String clientver = "";
        String deviceid = "";
        String deviceos = "";
        String oppos = "";
        String opdeptid = "";
        String optype = "";
        String opid = "";
        String doctype = "2";
        String sideflag = "1";
        // Assembled by concatenation with no escaping, so every inserted value must be free of
        // quotes and backslashes; times and filetype go in unquoted as numbers.
        String  result ="{\"opinfo\":{\"clientid\":\""+clientid+"\","
                +"\"clientver\":\""+clientver+"\","
                +"\"sysid\":\""+Contacts.sysid+"\","
                +"\"deviceid\":\""+deviceid+"\","
                +"\"deviceos\":\""+deviceos+"\","
                +"\"oppos\":\""+oppos+"\","
                +"\"opdeptid\":\""+opdeptid+"\","
                +"\"optype\":\""+optype+"\","
                +"\"opid\":\""+opid+"\"},"
                +"\"file\":{"
                +"\"times\":"+ Contacts.times+","
                +"\"filetype\":"+filetype+","
                +"\"sideflag\":\""+sideflag+"\","
                +"\"filedigest\":\""+bankbackimagemd5+"\","
                +"\"userfilename\":\""+userfilename+"\","
                +"\"imgdata\":\""+imagedata1+"\"},"
                +"\"documentid\":\""+ Contacts.documentid+"\","
                +"\"appid\":\""+appid+"\","
                +"\"imagetype\":\""+ Contacts.singleimagetype+"\","
                +"\"mngdeptid\":\""+ Contacts.mngdeptid+"\","
                +"\"doctype\":\""+doctype+"\","
                +"\"deptid\":\""+Contacts.deptid+"\"}";

        Log.i(TAG, "processJson: " + "" + result);
        return result;
    }

    /**
     * Returns a new rotated bitmap and leaves the input untouched; for 90 degrees width and height
     * swap, e.g. 640x480 becomes 480x640, and filtering smooths the result.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);

        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), matrix, true);
        return bmp;
    }

    public String bankSingleJson(){
        String imagedata1 = "";
        String bankbackimagemd5 = "";
        String result = null;

        // Returns null when there is no bitmap or it holds 100 bytes or fewer.
        if(Contacts.singleBitmap != null && Contacts.singleBitmap.getByteCount() > 100) {
            Bitmap map = rotaingImageView(90, Contacts.singleBitmap);
            Log.i(TAG, "bankSingleJson:原图片的大小 "+(map.getByteCount() / 1024));
            try {
                bitmap1 = NetUtil.toImgScale(map, 300);
                imagedata1 = NetUtil.bitmapToBase64(bitmap1);
                bankbackimagemd5 = Md5.Md5(imagedata1);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "bankSingleJson:比例压缩后的大小 "+(bitmap1.getByteCount() / 1024));
            try {

                // Mimics the server's envelope of rtncode, rtninfo and errmsg so the caller can
                // parse both result kinds alike.
                result="{\"rtncode\":000000,\"rtninfo\":{";
                result = result + "\"backFullImage\":\""+imagedata1+"\",\"doctocken\":\""+ Contacts.doctocken+"\",\"documentid\":\""+ Contacts.documentid+"\",\"mngdeptid\":\""+Contacts.mngdeptid+"\",\"bankbackimagemd5\":\""+bankbackimagemd5+"\",\"deptid\":\""+ Contacts.deptid+"\"},\"errmsg\":\"\"}";
                Log.i(TAG, "processJson: " + "" + result);
                return result;
            } catch (Exception en) {
                en.printStackTrace();

            }
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Frees the shared bitmap's pixels before finishing; super.onKeyDown still runs
            // afterwards.
            if(Contacts.singleBitmap != null && !Contacts.singleBitmap.isRecycled()){
                Contacts.singleBitmap.recycle();
            }
            Log.i(TAG, "onKeyDown: ");
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Expects rtninfo to hold fileid, documentid and errmsg; getString throws if any is missing,
     * which lands in the catch, shows a toast and returns null.
     */
    public String processResultJson(String result){
        String  newresult = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            int rtncode = jsonObject.getInt("rtncode");
            Log.i(TAG, "processResultJson: "+ rtncode );
            // rtninfo is read as a string and parsed again as its own object.
            String rtninfo = jsonObject.getString("rtninfo");
            JSONObject rtninfojson = new JSONObject(rtninfo);
            String fileid = rtninfojson.getString("fileid");
            String documentid = rtninfojson.getString("documentid");
            String errorsmsg = rtninfojson.getString("errmsg");
            // Only code 0 counts as success; a reply code of 000000 is read by getInt as 0.
            if(rtncode==0 ){
                newresult = "{\"rtncode\":000000,\"rtninfo\":{";
                newresult = newresult + "\"imagedata\":\"" + NetUtil.bitmapToBase64(bitmap1) + "\",\"doctocken\":\""+ Contacts.doctocken+"\",\"documentid\":\""+documentid+"\",\"mngdeptid\":\""
                        +Contacts.mngdeptid+"\",\"imagetype\":\""+Contacts.singleimagetype+"\",\"fileid\":\""+fileid+"\"},\"errmsg\":\"\"}";
                Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
                Log.i(TAG, "processJson: " + "" + newresult);

            }else{
                Toast.makeText(this, "上传失败，缺少必要参数"+errorsmsg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception en) {
            en.printStackTrace();
            Toast.makeText(this, "json解析异常", Toast.LENGTH_SHORT).show();
        }
        return newresult;
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(timer != null){
            timer.cancel();
        }
    }

    /**
     * Encodes at quality 100, then while the output exceeds 100 KB re-encodes at 90, 80 and so on;
     * e.g. 250 KB at 100 and 90 KB at 90 stops after one retry.
     */
    public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 90;
        while ( baos.toByteArray().length / 1024>100) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(timer != null){
            timer.cancel();
        }
        if(mCameraSurfaceView != null){
            mCameraSurfaceView.stopCamera();
        }
        // Cancels every pending request on the shared client, not only this screen's upload.
        HttpUtils.getAsyncHttpClient().cancelAllRequests(true);
    }
}
