/*
 * Cordova plugin that maps five JavaScript action names to gesture-password work: opening the
 * unlock screen, opening the create screen, clearing stored gesture data, reporting whether a
 * gesture is stored, and on timeout closing screens and reopening mainActivity. execute reloads
 * gesture_filename from string resources on every call, and the helpers that read that field rely
 * on it. Whether a gesture exists is decided by SharedPDataUtils.isUserDataEmpty on that file and
 * the gesture_key resource. Screens are closed through ActivityManager, and new ones are started
 * with FLAG_ACTIVITY_NEW_TASK.
 */
package com.eldevan.ehome.phonegapjs.gesture;

import android.content.Intent;
import android.widget.Toast;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.R;
import com.eldevan.ehome.activity.customer.SortModel;
import com.eldevan.ehome.activity.fragment.UIHome;
import com.eldevan.ehome.activity.locked.CreateGesturePasswordActivity;
import com.eldevan.ehome.activity.locked.UnlockGesturePasswordActivity;
import com.eldevan.ehome.activity.login.LoginActivity;
import com.eldevan.ehome.mainActivity;
import com.eldevan.ehome.utils.ActivityManager;
import com.eldevan.ehome.utils.SharedPDataUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.litepal.crud.DataSupport;

public class GestureRelatedOperation extends CordovaPlugin {

    /**
     * 手势解锁状态，-1为未设置，200为已设置
     */
    private int GestureUnlockTag;

    String isGestureSetting = "isGestureSetting";
    // 看看用户有没有设过手势啦
    final String HAVE_TO = "ifGesturesNotExist";
    String GesturePassword = "GesturePassword";
    // 进来是因为要设置手势
    final String SETTING_CHOICE = "setting";
    /**
     * execute matches the action against these by index, 0 to 4, so reordering the array changes
     * which handler each name reaches.
     */
    String[] strAction = { "GoGestureVerify", "GoGestureLockSetting",
            "cleanGesture", "checkGesturesExist", "timeOut"};

    /**
     * 文件名,gesture拼音,手势密码文件
     */
    private String gesture_filename;
    /**
     * Set once in the constructor and used for resource strings and as the Toast context.
     */
    MyApplication contextTest = null;

    public GestureRelatedOperation() {
        contextTest = MyApplication.getInstance();
    }

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) {
        // Read before dispatch because checkGesturesExist and cleanGestureData use this field as
        // the preference file name.
        gesture_filename = contextTest.getResources().getString(
                R.string.gesture_filename);
        // 执行手势解锁
        if (strAction[0].equals(action)) {
            goGestureVerify(callbackContext);
        }
        // 进入手势设置与修改
        else if (strAction[1].equals(action)) {
            goGestureLockSetting(callbackContext, args);
        }
        // 清楚手势
        else if (strAction[2].equals(action)) {
            cleanGestureData(callbackContext, args);
        }
        // 根据key 查验有木有
        else if (strAction[3].equals(action)) {
            checkGesturesExist(callbackContext);
        }
        // 超时结束所有
        else if (strAction[4].equals(action)) {
            timeOut(callbackContext);
        }
        // True is returned for every action, matched or not; an unmatched action receives no
        // callback.
        return true;
    }

    private void timeOut(CallbackContext callbackContext) {
        // 结束activity
        ActivityManager.getActivityManager().finishActivity();
        ActivityManager.getActivityManager().finishActivity(UIHome.class);

        // 回首页
        Intent intent = new Intent(cordova.getActivity(),
                mainActivity.class);
        // The application context is not an Activity, so Android requires FLAG_ACTIVITY_NEW_TASK
        // to start mainActivity from it; callbackContext is never answered in this method.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MyApplication.getInstance().startActivity(intent);
    }

    /**
     * 根据key 查验有木有
     * @param callbackContext
     */
    private void checkGesturesExist(CallbackContext callbackContext) {
        String gesture_key = contextTest.getResources().getString(
                R.string.gesture_key);
        String gesture_notexist = contextTest.getResources().getString(
                R.string.gesture_notexist);
        String gesture_exist = contextTest.getResources().getString(
                R.string.gesture_exist);
        // Both outcomes go through success, so the page tells them apart by the returned resource
        // string, not by success versus error.
        if (SharedPDataUtils.isUserDataEmpty(gesture_filename, gesture_key)) {

            callbackContext.success(gesture_notexist);
        } else {
            callbackContext.success(gesture_exist);
        }
    }

    /**
     * 根据key查验有木有
     * @return 没有手势时为true
     */
    private boolean checkGesturesExist() {
        String gesture_key = contextTest.getResources().getString(
                R.string.gesture_key);
        // Same test as the callback variant, but as a boolean: true means no gesture is stored,
        // which the HAVE_TO branch uses to force setup.
        if (SharedPDataUtils.isUserDataEmpty(gesture_filename, gesture_key)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 清楚手势
     * @param callbackContext
     * @param args
     */
    public void cleanGestureData(CallbackContext callbackContext,
                                 JSONArray args) {
        new SharedPDataUtils().cleanData(gesture_filename, callbackContext);
        String gesture_clean_success = MyApplication.getInstance()
                .getResources().getString(R.string.gesture_clean_success);
        // 页面的调用不在界面线程上，提示交给界面线程显示
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // gesture_clean_success must stay effectively final for the anonymous Runnable to
                // capture it.
                Toast.makeText(contextTest, gesture_clean_success, Toast.LENGTH_SHORT)
                        .show();
            }
        });

        // 清楚 pluginUserData 这个文件里面的数据
        try {
            String logout = "logout";
            // A missing first argument throws JSONException, caught below, so only the gesture
            // file is cleared; with ["logout"] the pluginUserData file is also cleared and the app
            // returns to a fresh LoginActivity.
            if (logout.equals(args.getString(0))) {
                new SharedPDataUtils();
                SharedPDataUtils.cleanData("pluginUserData");
                // 回到登陆界面
                ActivityManager.getActivityManager().finishActivity();
                ActivityManager.getActivityManager().finishActivity(UIHome.class);
                ActivityManager.getActivityManager().finishActivity(LoginActivity.class);

                // 进登陆activity
                Intent intent = new Intent(cordova.getActivity(),
                        LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyApplication.getInstance().startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent whether or not the logout branch ran or the argument read failed.
        callbackContext.success();
    }

    /**
     * 验证手势
     * @param callbackContext
     */
    private void goGestureVerify(CallbackContext callbackContext) {
        Intent intent = new Intent(cordova.getActivity(),
                UnlockGesturePasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Started on the Cordova activity with request code 1100, so the result goes to that
        // activity; callbackContext is not answered here.
        cordova.getActivity().startActivityForResult(intent, 1100);
    }

    /**
     * 根据传值jsAction 来设置手势，是第一次还是修改手势
     * @param callbackContext
     * @param args
     */
    private void goGestureLockSetting(CallbackContext callbackContext,
                                      JSONArray args) {
        try {
            // An empty args throws JSONException, caught below; a non-string first element fails
            // the cast with ClassCastException, which is not caught.
            switch ((String) args.get(0)) {
                case SETTING_CHOICE:// 直接跳进设置界面
                    goSetting(callbackContext, "");
                    break;
                case HAVE_TO:// 看看用户有没有设过手势啦
                    // 没有设置我就强制设置
                    if (checkGesturesExist()) {
                        // Runs only when no gesture is stored: the create screen gets the
                        // "goHomePager" extra and the current Cordova activity is finished; if a
                        // gesture exists, nothing is sent back.
                        goSetting(callbackContext, "goHomePager");
                        cordova.getActivity().finish();
                    }
                    break;

                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after the switch in every outcome, including a caught JSONException, and deletes
        // all SortModel rows through LitePal.
        if (DataSupport.isExist(SortModel.class))
        {
            DataSupport.deleteAll(SortModel.class);
        }

    }

    /**
     * 设置手势的通用方法
     * @param callbackContext
     * @param openExtra
     */
    private void goSetting(CallbackContext callbackContext, String openExtra) {
        Intent intent = new Intent(cordova.getActivity(),
                CreateGesturePasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra is "" for the setting action and "goHomePager" for the forced one; success is
        // sent as soon as the screen starts, before the user draws anything.
        intent.putExtra("goHomePager", openExtra);
        cordova.getActivity().startActivity(intent);
        callbackContext.success();
    }

    // 判断用户是否设置手势登录，200为已设置，-1为未设置
    public int IsGestureUnlock() {
        int GestureUnlockXistence = 0;
        SharedPDataUtils sharedPDataUtils = new SharedPDataUtils();
        // Reads the file named by isGestureSetting under the key GesturePassword; empty gives -1,
        // anything else 200, and the result is also kept in GestureUnlockTag.
        if (sharedPDataUtils.isUserDataEmpty(isGestureSetting, GesturePassword)) {
            GestureUnlockXistence = -1;
        } else {
            GestureUnlockXistence = 200;
        }
        this.GestureUnlockTag = GestureUnlockXistence;
        return GestureUnlockXistence;
    }
}
