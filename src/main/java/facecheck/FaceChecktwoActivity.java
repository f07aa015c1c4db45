/*
 * Drives a front-camera face check as a timed sequence of captures and reports the outcome to the
 * calling activity as a result intent. onCreate builds a CameraPreview and a Handler, then posts a
 * focus message and a first capture message. Capture results come back through
 * CameraResultListener. A failed first capture is retried up to three times before a fixed error
 * JSON is returned. A passing first capture schedules a second capture, and a passing eye result
 * is merged with its image in processJson and returned through checkSuccess. The handler tags each
 * capture in the shared static Contacts.flag, which send reads when building its request.
 */
package facecheck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalravex.dalravex.R;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.HashMap;
import java.util.Iterator;

import mylibrary.camera.CameraPreview;
import com.dalravex.dalravex.NetUtil;
import mylibrary.utils.DensityUtil;
import mylibrary.utils.HttpUtils;
import mylibrary.utils.ScreenUtils;
import mylibrary.view.Contacts;
import mylibrary.view.IdInfo;
import mylibrary.view.RoundProgressBar;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceChecktwoActivity extends Activity {
    /**
     * Message codes for the handler; each case in handleMessage maps one of these to a camera or
     * UI step.
     */
    private final int ONE_TAKE_PHOTO = 10;
    private final int FACE_EYE = 20;
    private final int FACE_MOUTH = 21;
    private final int 发生错误了 = 22;
    private static final int FACE_TEST = 23;
    private final int AUTOFOUCE = 11;// 自动聚焦
    private static final int FACE_DIANTOU = 30;// 点头
    private static final int FACE_YAOTOU = 31;// 摇头
    private static final int TOTHREE = 40;// 跳转
    private Handler handler;
    public static final String TAG = "GGGGG";
    private FrameLayout preview;
    private TextView title;
    private RelativeLayout back;
    private AnimationDrawable animationDrawable;
    private CameraPreview mPreview;
    /**
     * Static, so the image outlives this activity; the response handler sets it to null once a
     * network reply arrives.
     */
    public static Bitmap bitmap;
    public static Bitmap frontFace;
    private ImageView idcheck_photo;
    private TextView face_text;
    private String pathString = "";
    private byte[] imageBytes;
    private boolean isFirst = true;
    /**
     * Counts failed first-capture attempts; it starts at 1 and is reset to 1 after a success or
     * once the retry limit is reached.
     */
    private int faceCount = 1;// 失败了几次
    private JSONObject responseJson;
    private IdInfo idInfo1;
    private byte[] imageBytes1;
    private RoundProgressBar roundProgressBar;// 自定义百分比
    private ImageView face_moni;// 模拟拍照图片
    private int normal;
    private int silent;
    private int vibrate;


    @SuppressLint("HandlerLeak")
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 固定为竖屏
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
        setContentView(R.layout.test);
        face_moni = (ImageView) findViewById(R.id.face_moni);
        face_text = (TextView) findViewById(R.id.face_text);
        face_text.setText(R.string.idcard_face);
        idcheck_photo = (ImageView) findViewById(R.id.idcheck_photo);

        roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);

        // The ring is 20dp wider and taller than the quarter-screen-height photo set below, so it
        // can frame the photo; on a 1920px screen at 3x density that is 480+60=540px against
        // 480px.
        roundProgressBar.getLayoutParams().height = ScreenUtils.getScreenHeight(FaceChecktwoActivity.this) / 4 + DensityUtil.dip2px(FaceChecktwoActivity.this, 20);//设置宽和高
        roundProgressBar.getLayoutParams().width = ScreenUtils.getScreenHeight(FaceChecktwoActivity.this) / 4 + DensityUtil.dip2px(FaceChecktwoActivity.this, 20);//设置宽和高
        idcheck_photo.getLayoutParams().height = ScreenUtils.getScreenHeight(FaceChecktwoActivity.this) / 4;//设置宽和高
        idcheck_photo.getLayoutParams().width = ScreenUtils.getScreenHeight(FaceChecktwoActivity.this) / 4;//设置宽和高

        // The listener created here receives every capture result, so all later steps of the
        // sequence run from its onResult.
        mPreview = new CameraPreview(FaceChecktwoActivity.this, new CameraResultListener(), Camera.CameraInfo.CAMERA_FACING_FRONT);
        int height = (ScreenUtils.getScreenHeight(FaceChecktwoActivity.this) - ScreenUtils.getStatusHeight(FaceChecktwoActivity.this) - DensityUtil.dip2px(FaceChecktwoActivity.this, 44)) / 2;

        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);

        preview = (FrameLayout) findViewById(R.id.camera_preview);
        System.out.println("height=" + height + ", width=" + ScreenUtils.getScreenWidth(FaceChecktwoActivity.this) * height / ScreenUtils.getScreenHeight(FaceChecktwoActivity.this));

        preview.addView(mPreview);

        // Runs on the main thread, so each capture and each UI update is serialized with the
        // delayed messages posted from elsewhere.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ONE_TAKE_PHOTO: // 第一个照片
                        Log.i("QQQ", "handleMessage: 拍照走了吗");
                        // The flag is written before takePicture so that whatever reads
                        // Contacts.flag for this capture sees the tag of the current step.
                        Contacts.flag = "2";
                        try {
                            // The try guards against mPreview being null, which onDestroy can
                            // cause if a capture message is still queued.
                            mPreview.takePicture(1);
                            face_text.setText("正在人脸识别，请稍等");
                            roundProgressBar.setProgress(50);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        break;

                    case AUTOFOUCE:// Mpreview 自动聚焦
                        mPreview.autoFocus();
                        break;
                    case FACE_EYE:// 眨眼拍照
                        Contacts.flag = "1";
                        try {
                            mPreview.takePicture(2);
                            face_text.setText("正在获取结果，请稍等");
                            roundProgressBar.setProgress(50);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                        break;
                    case FACE_MOUTH:// 张嘴拍照
                        Contacts.flag = "3";
                        mPreview.takePicture(3);
                        face_text.setText("正在张嘴识别，请稍等");
                        roundProgressBar.setProgress(50);
                        break;
                    case FACE_YAOTOU:// 摇头拍照
                        Contacts.flag = "5";
                        mPreview.takePicture(5);
                        face_text.setText("正在摇头识别，请稍等");
                        roundProgressBar.setProgress(50);
                        break;
                    case FACE_DIANTOU:// 点头拍照
                        Contacts.flag = "6";
                        mPreview.takePicture(4);
                        face_text.setText("正在点头识别，请稍等");
                        roundProgressBar.setProgress(50);
                        break;
                    case 发生错误了:
                        break;
                    case TOTHREE:// 跳转，之后继续执行 FACE_TEST 的处理
                        finish();
                    case FACE_TEST:// 测试
                        Contacts.flag = "1";
                        face_text.setText("跳转到验证界面");
                        roundProgressBar.setProgress(100);
                        Log.i(TAG, "handleMessage: 识别成功了");
                        break;
                    default:
                        break;
                }
            }
        };
        // 刚进来就自动聚焦，并拍照
        start = System.currentTimeMillis();

        // Playback starts without waiting, so the prompt runs while the camera begins focusing.
        playMusic("please_head_input.wav");
        handler.sendEmptyMessageDelayed(AUTOFOUCE, 1000);
        // The delay counts from when this thread posts the message, so the first capture comes
        // about 2.5s after the 1s focus message.
        new Thread() {
            @Override
            public void run() {
                handler.sendEmptyMessageDelayed(ONE_TAKE_PHOTO, 3500);

            }
        }.start();


    }

    private long start;


    /**
     * Shows the back button and makes it finish the activity without setting a result.
     */
    private void initTitle() {
        title = (TextView) findViewById(R.id.title);

        back = (RelativeLayout) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }


    /**
     * Pending focus, first-capture and eye messages are removed first so none of them touches the
     * camera after it is closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            handler.removeMessages(ONE_TAKE_PHOTO);
            handler.removeMessages(FACE_EYE);
            handler.removeMessages(AUTOFOUCE);
            if (mPreview != null) {
                mPreview.destroyDrawingCache();
                mPreview.closeCamara();
                mPreview = null;
            }
        } catch (Exception e) {
            // If cleanup threw partway through, the camera is still closed and the reference
            // dropped so it is not reused.
            if (mPreview != null) {
                mPreview.closeCamara();
                mPreview = null;
            }
        }

        // Cancels any request still in flight so responseHandler does not finish an activity that
        // is already gone.
        HttpUtils.getAsyncHttpClient().cancelAllRequests(true);

    }

    /**
     * 简单的音频文件播放逻辑
     */
    public void playMusic(String uri) {
        // Each call creates a new player; it reads the named file from the app's assets using the
        // descriptor's offset and length. A missing asset or prepare failure is only printed, so
        // the flow continues silently.
        MediaPlayer mediaPlayer2 = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getAssets().openFd(uri);
            mediaPlayer2.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength());
            mediaPlayer2.prepare();
            mediaPlayer2.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each prompt method plays a voice cue, starts the matching frame animation in the photo view,
     * and posts its capture 1500ms later so the user has time to act.
     */
    @SuppressWarnings("deprecation")
    public void zhayan() {
        playMusic("pleasezhayan.wav");
        idcheck_photo.setImageResource(R.drawable.anim_zhayan);
        animationDrawable = (AnimationDrawable) idcheck_photo.getDrawable();
        animationDrawable.start();

        handler.sendEmptyMessageDelayed(FACE_EYE, 1500);// 延迟1500ms
    }

    public void zhangzui() {
        playMusic("pleaseopenmouse.wav");
        idcheck_photo.setImageResource(R.drawable.anim_zhangzui);
        animationDrawable = (AnimationDrawable) idcheck_photo.getDrawable();
        animationDrawable.start();

        handler.sendEmptyMessageDelayed(FACE_MOUTH, 1500);// 延迟1500ms
    }

    public void diantou() {
        playMusic("pleasehuanmandiantou.wav");
        idcheck_photo.setImageResource(R.drawable.anim_diantou);
        animationDrawable = (AnimationDrawable) idcheck_photo.getDrawable();
        animationDrawable.start();

        handler.sendEmptyMessageDelayed(FACE_DIANTOU, 1500);// 延迟1500ms
    }

    public void yaotou() {
        playMusic("pleasehuanmanyaotou.wav");

        idcheck_photo.setImageResource(R.drawable.anim_yaotou);
        animationDrawable = (AnimationDrawable) idcheck_photo.getDrawable();
        animationDrawable.start();
        handler.sendEmptyMessageDelayed(FACE_YAOTOU, 1500);// 延迟1500ms
    }

    /**
     * Pending focus, eye and first-capture messages are removed before finishing so no late
     * capture fires. The result code 511 and the "faceresult" extra carry the merged JSON built by
     * processJson, which may be null.
     */
    public void checkSuccess(String string) {
        handler.removeMessages(AUTOFOUCE);
        handler.removeMessages(FACE_EYE);
        handler.removeMessages(ONE_TAKE_PHOTO);
        // Logs the result size in whole kilobytes; integer division turns 1500 bytes into 1 and a
        // null string into 0.
        Log.i("GGGGG", "checkSuccess: 人脸结果的大小：" + (string == null ? 0 : string.getBytes().length) / 1024);
        face_text.setText("识别成功跳转验证画面");

        Intent intent = new Intent();
        intent.putExtra("faceresult", string);
        setResult(511, intent);
        Log.i("QQQ", "checkSuccess: finish");
        finish();
    }

    /**
     * Both outcomes store the raw response text in Contacts.result, clear the static bitmap and
     * finish; the callers read the outcome from Contacts.result, not from a result intent.
     */
    private TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {

        @Override
        public void onFailure(int statusCode, Header[] headers,
                              String responseString, Throwable throwable) {
            System.out.println("网络请求失败" + responseString);
            Contacts.result = responseString;
            bitmap = null;
            FaceChecktwoActivity.this.finish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers,
                              String responseString) {
            System.out.println("赵一鸣" + responseString);
            Gson gson = new Gson();
            try {
                // The reply must hold an integer "rtncode" and a string "rtninfo"; if parsing
                // fails, idInfo1 keeps whatever it held before.
                responseJson = new JSONObject(responseString);
                idInfo1 = new IdInfo();
                idInfo1.rtncode = responseJson.getInt("rtncode");
                String rtninfo1 = responseJson.getString("rtninfo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("返回值" + idInfo1.rtncode);
            // Code 0 means the server accepted the face; the other branch stores the same response
            // text, so callers must read rtncode from it.
            if (idInfo1.rtncode == 0) {//人脸识别正常，并返回验证值
                Contacts.result = null;
                Contacts.result = responseString;
                bitmap = null;
                System.out.println("比对结果：" + responseString);
                FaceChecktwoActivity.this.finish();
            } else {//网络正常，但服务器返回错误信息
                Contacts.result = null;
                Contacts.result = responseString;
                System.out.println("比对结果：" + responseString);
                bitmap = null;
                FaceChecktwoActivity.this.finish();
            }
        }
    };

    /**
     * 发送人脸图片，然后接受返回信息
     */
    private void send(Bitmap data) {

        // Posts the face as Base64 together with the current Contacts.flag and the business info,
        // as a JSON string body.
        try {
            System.out.println("send方法执行了");
            JSONObject para=new JSONObject();

            // NetUtil converts the bitmap to Base64 text so it can travel inside a JSON string
            // field.
            para.put("img_face",NetUtil.bitmapToBase64(data));

            para.put("flag",Contacts.flag);
            para.put("biz_info",Contacts.face_biz_info);

            String json1 = jsonToString(para);
            StringEntity entity1 = new StringEntity(json1);
            HttpUtils.post(FaceChecktwoActivity.this, json1, entity1, "application/json",
                    responseHandler);
            System.out.println("send请求网络后方法执行了");
        } catch (Exception e) {

            e.printStackTrace();

        }

    }

    /**
     * Builds the JSON text by hand, writing every value as a quoted string; a map with flag 1 and
     * biz_info abc gives {"flag":"1","biz_info":"abc"}, with key order taken from the JSONObject
     * iterator.
     */
    private String jsonToString(JSONObject para) throws JSONException {
        String data = "{";

        Iterator it = para.keys();
        while (it.hasNext()) {
            String key = it.next().toString();
            data += "\"" + key + "\":";

            String value = para.getString(key);
            // The closing brace is added only after the last key, chosen by checking whether the
            // iterator has another element.
            data += "\"" + value + "\"" + (it.hasNext() ? "," : "}");

        }

        return data;
    }


    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 自定义拍照监听
     */
    private class CameraResultListener implements CameraPreview.ResultCallback {

        /**
         * The map's "error" key reports the first capture: "yes" moves on to the eye capture, and
         * "false" retries or gives up. An "eyes" key reports the eye capture.
         */
        @Override
        public void onResult(HashMap<String, String> map) {
            String msg;
            if (map.containsKey("error")) {//人脸识别出错时调用
                msg=map.get("error");
                if (msg.equals("yes")) {//正常返回时调用
                    String result = map.get("result");
                    Log.i("QQQ", "onResult: 返回正确");
                    roundProgressBar.setProgress(100);
                    // A one-second pause leaves the full ring visible before the eye capture
                    // starts.
                    handler.sendEmptyMessageDelayed(FACE_EYE, 1000);
                } else if (msg.equals("false")) {

                    // With faceCount starting at 1, the first three "false" results each retry
                    // after one second and raise the count to 2, 3 and 4; the fourth "false" takes
                    // the else branch.
                    if (faceCount <= 3) {
                        Log.i("QQQ", "onResult: error");
                        Log.i("QQQ", "onResult: 返回失败");
                        face_text.setText("光线太暗或者太亮");
                        roundProgressBar.setProgress(0);
                        faceCount++;
                        handler.sendEmptyMessageDelayed(ONE_TAKE_PHOTO, 1000);

                    } else {
                        Log.i("QQQ", "onResult: 超过3此");
                        // Resetting before finishing keeps the count at 1 for any later run of
                        // this listener.
                        faceCount = 1;
                        Intent intent = new Intent();
                        String image = map.get("image");
                        String s1 = proerrorJson(image);
                        intent.putExtra("faceresult", s1);
                        // Code 513 tells the caller the face check failed; the extra carries the
                        // fixed error JSON holding the last image.
                        setResult(513, intent);
                        FaceChecktwoActivity.this.finish();

                    }
                }

            } else if (map.containsKey("eyes")) {// 正常返回时调用
                // Only a "yes" value finishes the flow; any other value is ignored and nothing
                // more is posted.
                if (map.get("eyes").equals("yes")) {
                    faceCount = 1;
                    String result = map.get("result");
                    String image = map.get("image");
                    String s = processJson(result, image);
                    Log.i("QQQ", "onResult: 人脸对比成功");
                    roundProgressBar.setProgress(100);
                    checkSuccess(s);

                }
            }
        }

        @Override
        public void getByte(byte[] data1, int num) {
        }

    }

    /**
     * 把人脸图片合并到识别结果中
     */
    public String processJson(String msg, String path) {
        // Returns null when msg or path is null or empty, or when any of the three fields is
        // missing or rtninfo is not a JSON object.
        String b = null;
        Log.i(TAG, "processJson: " + msg);
        if ((msg != null) && (!msg.equals(""))) {
            if ((path != null) && !(path.equals(""))) {
                Log.i("QQQ", "processJson: 人脸人脸人脸人脸人脸人脸人脸人脸" + path);
                try {
                    // 接收验证结果
                    JSONObject jsonObj = new JSONObject(msg);
                    String rtninfo1 = jsonObj.getString("rtninfo");
                    String rtncode = jsonObj.getString("rtncode");
                    String errmsg = jsonObj.getString("errmsg");

                    // rtninfo is itself a JSON object in string form; it is parsed so the image
                    // can be added as "smileImage".
                    JSONObject jsonout = new JSONObject(rtninfo1);
                    jsonout.put("smileImage", path);

                    // rtncode and errmsg are written back as quoted strings whatever their
                    // original type; with rtncode 0 the text begins {"rtncode":"0","rtninfo":{...
                    b = "{\"rtncode\":\"" + rtncode + "\"," + "\"rtninfo\":"
                            + jsonout.toString() + "," + "\"errmsg\":\"" + errmsg
                            + "\"}";
                    Log.i("QQQ", "processJson: " + b);
                } catch (Exception e) {
                    Log.i("QQQ", "processJson:出错啦");
                    e.printStackTrace();
                }

            }

        }
        return b;

    }

    /***
     * 错误处理的返回
     */
    public String proerrorJson(String path) {
        // Always reports rtncode "1" and faceverify "0" with an empty errmsg; the path is inserted
        // as is, so a null path becomes the text null inside the quotes.
        String b = "{\"rtncode\":\"1\"," + "\"rtninfo\":" + "{" + "\"faceverify\":\"0\"," + "\"smileImage\":\"" + path + "\"}"
                + "," + "\"errmsg\":\"" + "\"}";
        Log.i("WW", "proerrorJson: " + b);
        return b;
    }
}
