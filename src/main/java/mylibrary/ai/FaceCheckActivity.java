/*
 * Runs a front-camera face check by sending a timed chain of messages to a main-thread handler and
 * receiving camera results through a callback. onCreate adds a CameraPreview wired to
 * ResultHandler, plays a voice prompt, asks for autofocus after 1 s and for the first photo after
 * 3.5 s. Each capture message sets the shared static Contacts.flag before it calls
 * mPreview.takePicture with a step number. A successful first photo schedules a blink capture, and
 * failed photos are retried a limited number of times. The activity ends with result code 511 and
 * a success JSON, or with 513 and a fixed failure JSON.
 */
package mylibrary.ai;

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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

public class FaceCheckActivity extends Activity {

    public static final String TAG = "GGGGG";
    private AnimationDrawable animationDrawable;
    private TextView title;
    private RelativeLayout back;
    private ImageView face_moni;
    private TextView face_text;
    private JSONObject responseJson;
    private RoundProgressBar roundProgressBar;
    private ImageView idcheck_photo;
    private FrameLayout preview;
    private CameraPreview mPreview;
    private int vibrate;
    private int normal;
    private int silent;
    private byte[] faceBytes2;
    public static Bitmap bitmap;
    public static Bitmap frontFace;
    private byte[] faceBytes;
    private final int ONE_TAKE_PHOTO = 10;
    private final int FACE_EYE = 20;
    private final int FACE_MOUTH = 21;
    private static final int FACE_TEST = 23;
    private final int errorOccurred = 22;
    private final int AUTOFOUCE = 11;
    private static final int FACE_DIANTOU = 30;
    private static final int FACE_YAOTOU = 31;
    private static final int TOTHREE = 40;
    private long start;
    private String pathString = "";
    /**
     * Created on the main thread with no Looper argument, so handleMessage runs on the UI thread
     * and may touch views; work is timed with sendEmptyMessageDelayed and cancelled with
     * removeMessages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            // Each capture case pairs a flag value with a takePicture step: ONE_TAKE_PHOTO sets
            // flag "2" and step 1, FACE_EYE "1" and 2, FACE_MOUTH "3" and 3, FACE_DIANTOU "6" and
            // 4, FACE_YAOTOU "5" and 5. The flag is set first, so it matches the capture that
            // follows.
            switch (msg.what) {
                case ONE_TAKE_PHOTO: {
                    Log.i("QQQ", "handleMessage: 拍照走了吗");
                    Contacts.flag = "2";
                    try {
                        mPreview.takePicture(1);
                        face_text.setText("正在人脸识别，请稍等");
                        roundProgressBar.setProgress(50);
                    } catch (NullPointerException e) {
                        e.printStackTrace();

                    }
                }
                    break;
                case FACE_EYE:
                    Contacts.flag = "1";
                    try {
                        mPreview.takePicture(2);
                        face_text.setText("正在获取结果，请稍等");
                        roundProgressBar.setProgress(50);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    break;
                case FACE_MOUTH:
                    Contacts.flag = "3";
                    mPreview.takePicture(3);
                    face_text.setText("正在张嘴识别，请稍等");
                    roundProgressBar.setProgress(50);
                    break;
                case AUTOFOUCE:
                    mPreview.autoFocus();
                    break;
                case FACE_DIANTOU:
                    Contacts.flag = "6";
                    mPreview.takePicture(4);
                    face_text.setText("正在点头识别，请稍等");
                    roundProgressBar.setProgress(50);
                    break;
                case TOTHREE:
                    finish();
                // Shows the completed state at 100% without taking a photo.
                case FACE_TEST:
                    Contacts.flag = "1";
                    face_text.setText("跳转到验证界面");
                    roundProgressBar.setProgress(100);
                    Log.i("GGGGG", "handleMessage: 识别成功了");
                    break;
                case FACE_YAOTOU:
                    Contacts.flag = "5";
                    mPreview.takePicture(5);
                    face_text.setText("正在摇头识别，请稍等");
                    roundProgressBar.setProgress(50);
                    break;
                default:
                    break;

            }

        }
    };
    private IdInfo idInfo1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.test);

        face_moni = (ImageView) findViewById(R.id.face_moni);
        face_text = (TextView) findViewById(R.id.face_text);
        face_text.setText(R.string.idcard_face);
        idcheck_photo = (ImageView) findViewById(R.id.idcheck_photo);
        roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
        // 设置控件大小
        ViewGroup.LayoutParams lp = roundProgressBar.getLayoutParams();
        // The progress ring is a quarter of the screen height plus 20 dp, so it is 20 dp larger
        // than the photo view below; on a 1920 px tall screen at density 3, that is 480 + 60 = 540
        // px against 480 px.
        lp.height = ScreenUtils.getScreenHeight(this) / 4 + DensityUtil.dip2px(this, 20);
        lp.width = ScreenUtils.getScreenHeight(this) / 4 + DensityUtil.dip2px(this, 20);
        ViewGroup.LayoutParams layoutParams = idcheck_photo.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight(this) / 4;
        layoutParams.width = ScreenUtils.getScreenHeight(this) / 4;

        // The preview uses the front camera and reports recognition results to
        // ResultHandler.onResult; every later capture reaches it only through handler messages.
        mPreview = new CameraPreview(this, new ResultHandler(), Camera.CameraInfo.CAMERA_FACING_FRONT);
        int height = (ScreenUtils.getScreenHeight(this) - ScreenUtils.getStatusHeight(this) - DensityUtil.dip2px(this, 44)) / 2;
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl);
        preview = (FrameLayout) findViewById(R.id.camera_preview);
        System.out.println("height=" + height + ", width=" + height * ScreenUtils.getScreenWidth(this) / ScreenUtils.getScreenHeight(this));
        preview.addView(mPreview);

        start = System.currentTimeMillis();
        playMusic("please_head_input.wav");
        // Autofocus is asked for at 1 s, before the first photo at 3.5 s, so the lens has time to
        // settle.
        handler.sendEmptyMessageDelayed(AUTOFOUCE, 1000);
        new Thread() {
            @Override
            public void run() {
                // The worker thread only posts the message; the 3.5 s delay is counted from that
                // post, and the capture itself runs on the main thread.
                handler.sendEmptyMessageDelayed(ONE_TAKE_PHOTO, 3500);//3.5秒后拍照
            }
        }.start();
    }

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


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Pending captures and autofocus are removed before the camera closes, so a delayed
            // message cannot reach a preview that has been released.
            handler.removeMessages(ONE_TAKE_PHOTO);
            handler.removeMessages(FACE_EYE);
            handler.removeMessages(AUTOFOUCE);
            if (mPreview != null) {
                mPreview.destroyDrawingCache();
                mPreview.closeCamara();
                mPreview = null;
            }
        } catch (Exception e) {
            if (mPreview != null) {
                mPreview.closeCamara();
                mPreview = null;
            }
        }
        // Cancels the requests still held by the client that HttpUtils returns.
        HttpUtils.getAsyncHttpClient().cancelAllRequests(true);

    }

    /**
     * Each call creates its own MediaPlayer over the asset's offset and length inside the APK; a
     * missing asset or a prepare failure is only printed, and the flow continues without sound.
     */
    public void playMusic(String filename) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor assetFileDescriptor = getAssets()
                    .openFd(filename);
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(),
                    assetFileDescriptor.getLength());
            //准备播放
            mediaPlayer.prepare();
            //开始播放
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each gesture method follows the same pattern: play its voice prompt, show its guide
     * animation, then schedule its capture 1.5 s later. The drawable must be an AnimationDrawable,
     * or the cast throws ClassCastException.
     */
    public void zhayan() {
        playMusic("pleasezhayan.wav");
        idcheck_photo.setImageResource(R.drawable.anim_zhayan);
        // 通过ImageView对象拿到背景显示的AnimationDrawable
        animationDrawable = (AnimationDrawable) idcheck_photo.getDrawable();
        animationDrawable.start();
        FaceCheckActivity.this.handler.sendEmptyMessageDelayed(FACE_EYE, 1500);
    }

    public void zhangzui() {
        playMusic("pleaseopenmouse.wav");
        idcheck_photo.setImageResource(R.drawable.anim_zhangzui);
        // 通过ImageView对象拿到背景显示的AnimationDrawable
        animationDrawable = (AnimationDrawable) idcheck_photo.getDrawable();
        animationDrawable.start();
        FaceCheckActivity.this.handler.sendEmptyMessageDelayed(FACE_MOUTH, 1500);
    }


    public void diantou() {
        playMusic("pleasehuanmandiantou.wav");
        idcheck_photo.setImageResource(R.drawable.anim_diantou);
        // 通过ImageView对象拿到背景显示的AnimationDrawable
        animationDrawable = (AnimationDrawable) idcheck_photo.getDrawable();
        animationDrawable.start();
        FaceCheckActivity.this.handler.sendEmptyMessageDelayed(FACE_DIANTOU, 1500);
    }

    public void yaotou() {
        playMusic("pleasehuanmanyaotou.wav");
        idcheck_photo.setImageResource(R.drawable.anim_yaotou);
        // 通过ImageView对象拿到背景显示的AnimationDrawable
        animationDrawable = (AnimationDrawable) idcheck_photo.getDrawable();
        animationDrawable.start();
        FaceCheckActivity.this.handler.sendEmptyMessageDelayed(FACE_YAOTOU, 1500);
    }


    /**
     * 人脸识别成功，传数据到上一个页面
     */
    public void checkSuccess(String result) {
        // Pending autofocus, blink and photo messages are removed first, so no capture fires while
        // the activity finishes.
        handler.removeMessages(AUTOFOUCE);
        handler.removeMessages(FACE_EYE);
        handler.removeMessages(ONE_TAKE_PHOTO);
        // Logs the result size in whole kilobytes, using integer division: a 5000-byte string logs
        // 4.
        Log.i(TAG, "checkSuccess: 人脸结果的大小：" + result.getBytes().length / 1024);
        face_text.setText("识别成功跳转验证画面");

        Intent intent = new Intent();
        intent.putExtra("faceresult", result);
        // The caller tells success from failure by the result code: 511 here, 513 on the failure
        // paths in ResultHandler. Both carry the JSON under "faceresult".
        setResult(511, intent);
        Log.i("QQQ", "checkSuccess: finish");

        finish();
    }


    private void send(final Bitmap compressBitmap) {
        try {
            System.out.println("send方法执行了");

            JSONObject json = new JSONObject();
            json.put("img_face", NetUtil.bitmapToBase64(compressBitmap));
            json.put("flag", Contacts.flag);
            json.put("biz_info", Contacts.face_biz_info);
            String jsonResult = jsonToString(json);
            StringEntity entity = new StringEntity(jsonResult);
            HttpUtils.post(FaceCheckActivity.this, jsonResult, entity, "application/json", responseHandler);
            System.out.println("send请求网络后方法执行了");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String jsonToString(JSONObject json) throws JSONException {
        String data = "{";
        Iterator<String> item = json.keys();
        while (item.hasNext()) {
            String key = item.next();
            data += "\"" + key + "\":";
            String value = json.getString(key);
            data = data + "\"" + value + "\"" + (item.hasNext() ? "," : "}");
        }
        return data;
    }


    /**
     * Receives camera-side recognition results as string maps. The "error" key carries a failed
     * photo or blink ("false", retried) or the first photo's success ("yes"); the "eyes" key
     * carries a passed blink.
     */
    private class ResultHandler implements CameraPreview.ResultCallback {

        @Override
        public void onResult(HashMap<String, String> result) {
            if (result.containsKey("error")) {
                String code = result.get("error");
                if (code.equals("yes")) {
                    String s = result.get("result");
                    Log.i("QQQ", "onResult: 返回正确");
                    FaceCheckActivity.this.roundProgressBar.setProgress(100);
                    // After the first photo passes, the blink capture (FACE_EYE, step 2) follows 1
                    // s later.
                    FaceCheckActivity.this.handler.sendEmptyMessageDelayed(FACE_EYE, 1000);

                } else if (code.equals("false")) {
                    // faceCount starts at 1 and grows after each retry, so failures with counts 1,
                    // 2 and 3 each schedule a new photo 1 s later; the fourth failure, at count 4,
                    // ends with the failure result.
                    if (faceCount <= 3) {
                        Log.i("QQQ", "onResult: error");
                        Log.i("QQQ", "onResult: 返回失败");
                        face_text.setText("光线太暗或者太亮");
                        roundProgressBar.setProgress(0);
                        faceCount++;
                        FaceCheckActivity.this.handler.sendEmptyMessageDelayed(ONE_TAKE_PHOTO, 1000);//拍照
                    } else {
                        Log.i("QQQ", "onResult: 超过3此");
                        // The counter is reset so that a new attempt starts with the full number
                        // of retries.
                        faceCount = 1;
                        Intent intent = new Intent();
                        String faceimage = result.get("image");
                        String s = proerrorJson(faceimage);
                        intent.putExtra("faceresult", s);
                        setResult(513, intent);
                        finish();
                    }
                }
            } else if (result.containsKey("eyes")) {
                if (result.get("eyes").equals("yes")) {
                    // A passed blink also resets the retry counter.
                    faceCount = 1;
                    String s = result.get("result");
                    String faceimage = result.get("image");
                    // processJson returns null on empty input or a parse error: then the failure
                    // payload is returned, as when the retries run out.
                    String s1 = processJson(s, faceimage);
                    if (s1 == null) {
                        Intent intent = new Intent();
                        intent.putExtra("faceresult", proerrorJson(faceimage));
                        setResult(513, intent);
                        finish();
                        return;
                    }
                    Log.i("QQQ", "onResult: 人脸对比成功");
                    FaceCheckActivity.this.roundProgressBar.setProgress(100);
                    checkSuccess(s1);
                }
            }
        }

        /**
         * Raw frame bytes are ignored; only onResult drives the flow.
         */
        @Override
        public void getByte(byte[] bytes, int flag) {
        }
    }

    /**
     * Counts failed first-photo attempts; shared by the retry branch and the success branch in
     * ResultHandler.
     */
    private int faceCount = 1;


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Returns null unless both the recognition result and the image are non-empty. It parses
     * baseValue, reads "rtninfo" as a string and parses that again as an object, then adds the
     * image to it under "smileImage". The result is rebuilt with "rtncode" and "errmsg" as quoted
     * strings and "rtninfo" as a nested object.
     */
    public String processJson(String baseValue, String img) {
        Log.i("GGGGG", "processJson: " + baseValue);
        String json = null;
        if (baseValue != null && !baseValue.equals("") && img != null && !img.equals("")) {
            Log.i("QQQ", "processJson: 人脸人脸人脸人脸人脸人脸人脸人脸" + img);
            try {
                JSONObject obj = new JSONObject(baseValue);
                String jsoninfo = obj.getString("rtninfo");
                String rtncode = obj.getString("rtncode");
                String errmsg = obj.getString("errmsg");
                JSONObject json3 = new JSONObject(jsoninfo);
                json3.put("smileImage", img);
                // For example, rtncode 0, rtninfo {"faceverify":"1"}, errmsg "" and image "abc"
                // give
                // {"rtncode":"0","rtninfo":{"faceverify":"1","smileImage":"abc"},"errmsg":""}.
                json = "{\"rtncode\":\"" + rtncode + "\",\"rtninfo\":" + json3.toString() + ",\"errmsg\":\"" + errmsg + "\"}";
                Log.i("QQQ", "processJson: " + json);
            } catch (Exception e) {
                Log.i("QQQ", "processJson:出错啦");
                e.printStackTrace();
            }
        }
        return json;

    }

    /**
     * Builds the fixed failure payload: rtncode "1", faceverify "0" and an empty errmsg, with the
     * image inserted as given; a null image becomes the text "null".
     */
    public String proerrorJson(String img) {
        String json = "{\"rtncode\":\"1\",\"rtninfo\":{\"faceverify\":\"0\",\"smileImage\":\"" + img + "\"},\"errmsg\":\"\"}";
        Log.i("WW", "proerrorJson: " + json);
        return json;
    }

    private boolean isFirst = true;
    private TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
        @Override
        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
            System.out.println("网络请求失败" + s);
            Contacts.result = s;
            bitmap = null;
            finish();
        }

        @Override
        public void onSuccess(int i, Header[] headers, String s) {
            System.out.println("李志强" + s);
            Gson gson = new Gson();

            try {
                responseJson = new JSONObject(s);
                idInfo1 = new IdInfo();

                idInfo1.rtncode = responseJson.getInt("rtncode");
                responseJson.getString("rtninfo");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("返回值" + idInfo1.rtncode);
            if (idInfo1.rtncode == 0) {
                Contacts.result = null;
                Contacts.result = s;
                bitmap = null;
                System.out.println("对比结果：" + s);
                finish();

            } else {
                Contacts.result = null;
                Contacts.result = s;
                System.out.println("对比结果：" + s);
                bitmap = null;
                finish();
            }

        }
    };
}
