/*
 * Startup screen that prepares local content and then sends the user onward. When a network is
 * available, it shows a progress dialog and unzips a package on a background HandlerThread, and
 * CompressZipClass reports back through onScuess. On success an UpdataManager version check runs
 * and posts its results to myHandler; on failure a dialog appears whose button continues. Both
 * paths end in checkIfAnimationDone, which after 800 ms opens the splash, gesture-unlock or login
 * screen and finishes this activity. Without a network it only calls NetworkControl.setNetwork and
 * the root check.
 */
package com.eldevan.ehome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldevan.ehome.activity.BaseActivity;
import com.eldevan.ehome.activity.locked.UnlockGesturePasswordActivity;
import com.eldevan.ehome.activity.login.CompressZipClass;
import com.eldevan.ehome.activity.login.LoginActivity;
import com.eldevan.ehome.activity.login.updata.DialogActivity;
import com.eldevan.ehome.activity.login.updata.UpdataInfo;
import com.eldevan.ehome.activity.login.updata.UpdataManager;
import com.eldevan.ehome.activity.splash.SplashActivity;
import com.eldevan.ehome.phonegapjs.gesture.GestureRelatedOperation;
import com.eldevan.ehome.utils.ActivityManager;
import com.eldevan.ehome.utils.CheckUpConfig;
import com.eldevan.ehome.utils.MyAnimation;
import com.eldevan.ehome.utils.SharedPDataUtils;
import com.eldevan.ehome.utils.ShowDialogClass;
import com.eldevan.ehome.utils.network.NetworkControl;
import com.eldevan.ehome.utils.network.SucessCallBackListener;

public class mainActivity extends BaseActivity implements
        SucessCallBackListener {

    /**
     * These are message codes for the switch in MyHandler and only need to be distinct from one
     * another within it.
     */
    private static final int maxVersionUpgrade = 888;
    private static final int minVersionSuccess = 1111;
    private static final int unzipingSuccess = 668;
    private static final int GOCOMPRESSZIP = 1;// 压缩包
    private static final int VERSIONUPDATEERROE = -1;

    private String updateVersion;
    private int updateCount;
    private String url;
    private String versionMinKey;
    private mainActivity mContext;
    private String fileName;
    /**
     * Created in onCreate on the main thread, so its messages run on the UI thread. Both the zip
     * work and the update checker post their results here.
     */
    Handler myHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        super.onCreate(savedInstanceState);

        mContext = this;
        ActivityManager.getActivityManager().addActivity(mContext);
        fileName = "sp";
        myHandler = new MyHandler();

        versionMinKey = "versionMin";

        setContentView(R.layout.guoshou_main_activity);

        RelativeLayout guoshou_loading = (RelativeLayout) findViewById(R.id.guoshou_loading);

        initMainActivity(guoshou_loading);
    }

    private void initMainActivity(View guoshou_loading) {
        // The root check and the animation run only when online, because when offline checkNetwork
        // has already run the root check itself.
        if (checkNetwork(mContext)) {
            compressZip();
            checkRootPermission();//检查用户是否Root
            new MyAnimation(guoshou_loading);
        }
    }

    /**
     * 在后台线程中解压缩zip包
     */
    private void compressZip() {
        // Registers this activity as the listener so that CompressZipClass can call onScuess when
        // it finishes.
        CompressZipClass.getInstance(mContext).setOnClickListener(mContext);
        // Shown here on the main thread, before unzipping starts, so "success" always finds it.
        ShowDialogClass.getInstance(mContext).showProgressDialog("", "");
        // A dedicated thread whose looper runs the GOCOMPRESSZIP case, which keeps the unzip work
        // off the UI thread.
        HandlerThread mHandlerThread = new HandlerThread("compressZip");
        mHandlerThread.start();
        MyHandler mHandler = new MyHandler(mHandlerThread.getLooper());
        Message msg = new Message();
        msg.what = GOCOMPRESSZIP;
        msg.setTarget(mHandler);
        msg.sendToTarget();
    }

    /**
     * 判断网络
     */
    private boolean checkNetwork(Context mContext) {
        boolean returnInfo = true;
        if (!NetworkControl.getNetworkState(getApplicationContext())) {
            NetworkControl.setNetwork(mContext);
            checkRootPermission();
            returnInfo = false;
        }
        return returnInfo;
    }

    /**
     * 检查用户是否Root
     */
    private void checkRootPermission() {
        boolean checkRoot = CheckUpConfig.checkRoot();
        if (checkRoot) {
            String safety_tips = getString(R.string.safety_tips);
            Toast.makeText(this, safety_tips, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 延时后，跳到新手引导页面或者登录页面
     */

    public void checkIfAnimationDone() {

        // The no-argument MyHandler binds to the calling thread's looper. This method is called
        // from myHandler or from a dialog click, both of which run on the UI thread.
        new MyHandler().postDelayed(new Runnable() {
            public void run() {
                toSplashtoLogin();
            }
        }, 800);
    }

    /**
     * 到引导页面或者登录页面
     */
    private void toSplashtoLogin() {
        Intent i = new Intent();
        int SPLASH = 0;
        int versionSplash = SharedPDataUtils
                .getUserDataForInt("sp", "splash", 0);

        // A stored splash value of 0, which is also the default when none is saved, sends the user
        // to the guide pages. Any other value goes on to the gesture check.
        if (versionSplash == SPLASH) {
            i.setClass(this, SplashActivity.class);
        } else {
            int EXISTENCE = 200;
            GestureRelatedOperation grop = new GestureRelatedOperation();
            int GestureUnlockTag = grop.IsGestureUnlock();
            // A tag of 200 sends the user to the unlock screen instead of to login.
            if (GestureUnlockTag == EXISTENCE) {
                i.setClass(this, UnlockGesturePasswordActivity.class);
            } else {
                i.setClass(this, LoginActivity.class);
            }
        }

        startActivity(i);
        // finish removes this screen so that Back does not return to it.
        finish();
    }

    /**
     * 检查版本
     */
    private void checkUpdate() {

        // UpdataManager gets myHandler, and its replies are handled by the maxVersionUpgrade and
        // minVersionSuccess cases below.
        UpdataManager updataVersion = new UpdataManager(mContext, myHandler);
        updataVersion.check();

    }

    /**
     * 解压缩成功回调
     */
    @Override
    public void onScuess(String respose) {
        // Only the exact string "success" advances. Any other response (a failed copy or unzip)
        // shows the failure dialog, whose button routes on.
        if ("success".equals(respose)) {
            Message message = new Message();
            message.what = unzipingSuccess;
            myHandler.sendMessage(message);
        } else {
            myHandler.sendEmptyMessage(VERSIONUPDATEERROE);
        }
    }

    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper myLooper) {
            super(myLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GOCOMPRESSZIP:
                    CompressZipClass coClass = CompressZipClass
                            .getInstance(mContext);
                    // This runs on the background thread, and myHandler is passed along so replies
                    // are posted to the UI thread's handler.
                    coClass.initZipCompress(myHandler);
                    break;
                case VERSIONUPDATEERROE:
                    ShowDialogClass.getInstance(mContext).showReminderDialog("异常情况",
                            "版本检测升级失败", new ShowDialogClass.PositiveOnClick() {

                                @Override
                                public void onPositiveClick() {
                                    checkIfAnimationDone();
                                }

                            });
                    break;

                // Closes the progress dialog opened in compressZip before the version check
                // starts.
                case unzipingSuccess:
                    ShowDialogClass.disMissDialog();
                    checkUpdate();
                    break;

                case maxVersionUpgrade: // 升级
                    maxVersionUpgrade(msg);
                    break;
                case minVersionSuccess: // 小版本升级成功
                    // Navigation is only scheduled here, so the lines after it still run first,
                    // and updateCount takes arg1 from the message.
                    checkIfAnimationDone();
                    updateCount = msg.arg1;
                    minVersionUpgradeSuccess();
                    break;

            }
        }
    }

    /**
     * 小版本
     */
    private void minVersionUpgradeSuccess() {
        // The new H5 version is saved under "versionMin" in the "sp" store only when UpdataInfo
        // has one, and only then does the prompt check run.
        updateVersion = UpdataInfo.getinfo().getH5_version();
        if (updateVersion != null) {
            SharedPDataUtils.saveUserData(fileName, versionMinKey, updateVersion);
            minRemind();
        }
    }

    /**
     * 小版本提示
     */
    public void minRemind() {
        UpdataInfo info = UpdataInfo.getinfo();
        String forceStatu = info.getH5_is_force();
        // Marks the pending update as a small, forced one before deciding, and DialogActivity
        // opens only when h5_is_force is exactly "Y".
        info.setMax(false);
        info.setForce(true);
        if (forceStatu.equals("Y")) {
            myHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The dialog is started from the Application context, which requires
                    // FLAG_ACTIVITY_NEW_TASK, so it does not depend on this activity, which
                    // finishes soon after.
                    Intent k = new Intent(MyApplication.getInstance(),
                            DialogActivity.class);
                    k.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(k);
                }
            });
        }
    }

    /**
     * 更新
     */
    private void maxVersionUpgrade(Message msg) {

        if ((msg.obj.toString() != null) || !"".equals(msg.obj.toString())) {
            // Stores the address carried in msg.obj in url.
            url = msg.obj.toString();
        }

    }

    public void restartApplication() {
        final Intent intent = getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        // Relaunches the app's launch activity, and CLEAR_TOP removes any activities above it if
        // it is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
