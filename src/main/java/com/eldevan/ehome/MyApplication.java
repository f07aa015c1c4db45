/*
 * Application-wide singleton that sets up shared services once at process start and hands them to
 * the rest of the app. onCreate first stores the instance in a static field so getInstance works
 * for everything initialized after it. It then builds the Baidu location service and map SDK,
 * installs the crash handler, records the screen size, reads the WeChat app id from assets and
 * registers it, and creates the lock-pattern helper. Other code reads these through getters. The
 * handler, the Cordova callback and the last message are plain holders that callers set and later
 * read back.
 */
package com.eldevan.ehome;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.eldevan.ehome.activity.locked.LockPatternUtils;
import com.eldevan.ehome.push.topic.PushPlugin;
import com.eldevan.ehome.service.LocationService;
import com.eldevan.ehome.service.PushService;
import com.eldevan.ehome.utils.CatchCrash;
import com.eldevan.ehome.utils.SharedPDataUtils;
import com.eldevan.ehome.utils.UrlManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;
import org.litepal.LitePalApplication;

public class MyApplication extends LitePalApplication {

    /**
     * Set in onCreate, so it is null until the Application has been created and getInstance must
     * not be relied on before that.
     */
    private static MyApplication context;
    public LocationService locationService;// 百度地图服务类
    private Vibrator mVibrator;// 震动
    public String sdcardPath;// SD卡路径
    private IWXAPI api;
    private String APP_ID = null;
    private LockPatternUtils mLockPatternUtils;
    private Handler mHandler;
    private CallbackContext callbackContext;
    /**
     * Both sizes are written only by getScreenSize during onCreate, so a later rotation or display
     * change does not update them.
     */
    private static int screenWidth;
    private static int screenHeight;
    public static List<Activity> activities;
    private String serviceAddress;
    private JSONObject message;
    private int[] arr = {1, 2};

    public static MyApplication getInstance() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // This must come before anything below that calls getInstance, such as the foreground
        // check at the end of onCreate.
        context = this;

        locationService = new LocationService(context);
        // get system vibrator service
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        SDKInitializer.initialize(context);

        CatchCrash catchCrash = CatchCrash.getInstance();
        catchCrash.init(this.getApplicationContext());

        getScreenSize();
        // 得到/data/data/目录
        sdcardPath = "/data/data/" + this.getPackageName() + "/";


        //微信支付  appid
        APP_ID = getAppId();
        // Passing true asks the WeChat SDK to check the app signature, and registerApp then
        // registers the same id that getAppId read from the properties file.
        api = WXAPIFactory.createWXAPI(this.getApplicationContext(), APP_ID, true);
        // 将该app注册到微信
        api.registerApp(APP_ID);

        mLockPatternUtils = new LockPatternUtils(this);

        getEquipmentID();
        /**
         * 判断当前前台应用是否不是本应用
         */
        boolean isTrue = isRunning(MyApplication.getInstance().getApplicationContext());
        // isRunning is true when the top task belongs to another package, so the warning toast
        // shows only when this app is not in the foreground at startup.
        if (isTrue) {
            String exception_cheack_safe = getResources().getString(R.string.exception_cheack_safe);
            Toast.makeText(this, exception_cheack_safe, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 启动推送服务
     */
    public void startPushService() {
        startService(new Intent(this, PushService.class));
    }

    /**
     * 保存推送订阅的主题
     */
    public void setAliasAndTags(Set<String> tags) {
        // The tags are stored as one comma-joined string, so {"a","b"} becomes "a,b" in the set's
        // iteration order, and an empty set stores "".
        SharedPDataUtils.saveTopicData(this, PushPlugin.INIT_PUSH_TOPICS, TextUtils.join(",", tags));
    }

    public LockPatternUtils getLockPatternUtils() {
        return mLockPatternUtils;
    }


    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Loads wxconfig.properties from assets and returns debugAppId when isDebug parses as true,
     * otherwise releaseAppId. Boolean.parseBoolean treats anything but "true" (in any case) as
     * false. On an IOException the stack trace is printed and "" is returned.
     */
    public String getAppId() {
        String back = "";
        try {
            // 创建Properties类对象
            Properties readprops = new Properties();
            // 获取assets目录下的properties文件
            AssetManager am = super.getAssets();
            InputStream is = am.open("wxconfig.properties");
            // 获取文件流
            readprops.load(is);
            is.close();
            boolean isDebug = Boolean.parseBoolean(readprops.get("isDebug").toString());

            if (isDebug) {
                back = readprops.getProperty("debugAppId");
            } else {
                back = readprops.getProperty("releaseAppId");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return back;
    }

    /**
     * 获取微信支付api
     */
    public IWXAPI getWxApi() {
        return api;
    }

    /**
     * 获得文件路径
     */
    public String getFilePath(Context mContext) {
        // External storage is used only when it is mounted and its root exists, giving
        // <external>/guoshou/. Otherwise the path falls back to the app's private files dir plus
        // /guoshou/crashlog/, so the two branches end in different subfolders.
        String path = "";
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        boolean sdcardRootDir = Environment.getExternalStorageDirectory().exists();
        if (sdCardExist && sdcardRootDir) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/guoshou/";
        } else {
            path = mContext.getFilesDir().getAbsolutePath() + "/guoshou/crashlog/";
        }
        return path;
    }

    /**
     * 获取设备ID
     */
    public String getEquipmentID() {
        // 获取设备号
        TelephonyManager telephonyManager = (TelephonyManager) getBaseContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        // ANDROID_ID is preferred, and the telephony device id is used only when that setting is
        // null or empty.
        String s = Settings.System
                .getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
        String deviceID = null;
        if (s != null && !"".equals(s)) {
            deviceID = s;
        } else {
            deviceID = telephonyManager.getDeviceId();
        }

        return deviceID;
    }

    /**
     * 获取设备ID
     */
    public String getAppEquipmentID() {
        return getEquipmentID();
    }

    /**
     * 使用毫秒作为当前时间
     */
    public String getCurrentTime() {
        // 使用毫秒作为当前时间
        long minTime = System.currentTimeMillis();
        String microTime = String.valueOf(minTime);
        return microTime;
    }

    public String getBaseurl() {
        UrlManager mManager = new UrlManager();
        // A non-null serviceAddress overrides the base URL from UrlManager, and a new UrlManager
        // is built on each call.
        return serviceAddress == null ? mManager.getServiceBaseurl() : serviceAddress;
    }

    public void setCallbackContext(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    public CallbackContext getCallbackContext() {
        return callbackContext;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Returns null for a null or empty package name or for a package that is not installed.
     * Otherwise it returns the signatures the package manager reports when asked with
     * GET_SIGNATURES.
     */
    public Signature[] getSignature(Context context, String packageName) {
        if ((packageName == null) || (packageName.length() == 0))
            return null;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (packageInfo == null)
            return null;
        return packageInfo.signatures;
    }

    public boolean isRunning(Context context) {

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Asks for just one task, the most recent, and compares the package of its top activity
        // with this app's own package.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;

    }

    /**
     * 获取屏幕的宽高
     */
    @SuppressWarnings("deprecation")
    private void getScreenSize() {
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        // These are the pixel sizes of the default display for the orientation in effect at
        // startup.
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
    }

    /**
     * 保存消息
     * @param message
     */
    public void saveMessage(JSONObject message) {
        this.message = message;
    }

    public JSONObject getMessage() {
        return message;
    }

}
