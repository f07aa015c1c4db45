package com.eldevan.ehome.phonegapjs.gesture;

import android.app.NotificationManager;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.model.UserDataBean;
import com.eldevan.ehome.utils.IsEmpUtils;
import com.eldevan.ehome.utils.SharedPDataUtils;
import com.eldevan.ehome.utils.network.SucessCallBackListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用户数据操作
 *
 */
public class UserDataOperation extends CordovaPlugin {
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";
    /**
     * SharedPreferences数据保存
     *
     */
    SharedPDataUtils spUitls = new SharedPDataUtils();

    /**
     * 跟SharedPreferences有关的
     *
     */
    private String userName;
    /**
     * The reply of getData: the value read for the key, or "" when no user name is stored or
     * given, or the user has changed.
     */
    private String strData = null;

    String[] strAction = { "save", "getData","sendMobile"};
    MyApplication context = MyApplication.getInstance();

    private UserDataBean userDataBean;

    /**
     * Static, so a listener set through any instance serves all of them. It takes a "__close" save
     * from a page whose own screen is no listener.
     */
    private static SucessCallBackListener cbListener;

    /***
     * 当前时间
     */
    private static String strCurrentTime;



    // 记录当前时间
    public UserDataOperation() {

        // Static field, so each new instance overwrites the time recorded by the previous one.
        strCurrentTime = MyApplication.getInstance().getCurrentTime();

    }

    /**
     * Save and get each start from a fresh bean so fields from an earlier call do not carry over.
     * sendMobile never answers its callback.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // 设置用户数据
        if (strAction[0].equals(action)) {
            userDataBean = new UserDataBean();
            savaData(args, callbackContext);
        }
        // 取值用户数据
        else if (strAction[1].equals(action)) {
            userDataBean = new UserDataBean();
            getData(args, callbackContext);
        }
        // 接收手机号
        else if (strAction[2].equals(action)) {
            sendMobile(args, callbackContext);
        }

        return true;
    }


    /**
     * 接收手机号
     * @param args
     * @param callbackContext
     */
    private void sendMobile(JSONArray args, CallbackContext callbackContext) {
        try {
            // Stored in pluginUserData under the key "education".
            String education = args.getString(0);
            SharedPDataUtils.saveUserData("pluginUserData", "education", education);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 通过json设置userDataBean
     * @param args
     * @param Index1 取key的下标
     * @param Index2 取value的下标
     * @param Index3 去UserName的下标
     * @throws JSONException
     */
    private void setUserDataBean(JSONArray args,int Index1,int Index2,int Index3) throws JSONException{
        // An Index2 of -1 skips the value. get passes (0, -1, 1) and save passes (0, 1, 2). A
        // missing index throws JSONException, which callers turn into error(FAIL).
        userDataBean.setKey(args.getString(Index1));
        if(Index2 != -1){
            userDataBean.setValue(args.getString(Index2));
        }
        userDataBean.setUserName(args.getString(Index3));
    }

    /**
     * 取值用户数据
     *
     * @param args
     * @param callbackContext
     */
    private void getData(JSONArray args, CallbackContext callbackContext) {
        String result;

        try {
            //key value user 0 -1 1
            setUserDataBean(args,0,-1,1);
            // 取值
            result = getUserData();
            // 回调
            switch (result) {
                case SUCCESS:
                    // After a user switch, or with no stored user name, strData is empty.
                    callbackContext.success(strData);
                    break;
                default:
                    callbackContext.error(FAIL);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(FAIL);
        }
    }

    /**
     * 保存用户json数据
     *
     * @param args
     * @param callbackContext
     */
    private void savaData(JSONArray args, CallbackContext callbackContext) {
        String result;
        try {
            setUserDataBean(args,0,1,2);
            // 保存
            result = saveUserData();
            // 为成功回传参数
            switch (result) {
                case SUCCESS:
                    callbackContext.success(SUCCESS);
                    break;
                default:
                    callbackContext.error(FAIL);
                    break;
            }


        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error(FAIL);
        }

    }

    /**
     * 根据UserDataBean 获取用户 数据
     *
     * @return
     */
    private String getUserData() {
        String key = userDataBean.getKey();
        userName = userDataBean.getUserName();
        // 非空判断
        if (!IsEmpUtils.isEmptyOrNull(key)
                && !(userName == null)) {
            return getUserData2SP(userName, key);
        } else {
            return FAIL;
        }
    }

    /**
     * 保存方法
     *
     * @return
     */
    private String saveUserData() {
        String value = userDataBean.getValue();
        String key = userDataBean.getKey();
        userName = userDataBean.getUserName();
        // The stored user name changes only when both name and key are non-empty. The value below
        // is saved regardless.
        if (!IsEmpUtils.isEmptyOrNull(userName) && !IsEmpUtils.isEmptyOrNull(key)) {
            SharedPDataUtils.saveUserData("pluginUserData", "beanUserName", userName);
        }
        return savaUserData2SP(key, value);
    }

    /**
     * 根据Json传值 保存在 SharedPreferences
     *
     * @param key
     * @param value
     * @return
     */
    private String savaUserData2SP(String key, String value) {
        // "__token" is stored like any other key. "__close" is not stored but passed to the static
        // listener.
        if ("__token".equals(key)) {
            SharedPDataUtils.saveUserData("pluginUserData", key, value);
        } else if ("__close".equals(key)) {
            // 关闭发出调用的页面；不是监听者时交给最后登记的页面
            (cordova.getActivity() instanceof SucessCallBackListener ? (SucessCallBackListener) cordova.getActivity() : cbListener).onScuess(value);
        } else {
            SharedPDataUtils.saveUserData("pluginUserData", key, value);
        }
        return SUCCESS;
    }

    /**
     * 根据userName和key 取得数据
     *
     * @param userName
     *            用户姓名
     * @param key
     *            取得想要的数据方法名
     * @return
     */
    private String getUserData2SP(String userName, String key) {
        // 取得数据
        String strUserName = SharedPDataUtils.getUserData("pluginUserData",
                "beanUserName");
        // 没有为空[同一个用户登陆]

        if (!IsEmpUtils.isEmptyOrNull(strUserName)
                && !IsEmpUtils.isEmptyOrNull(userName)) {
            return getDataOrcleanData(strUserName, userName, key);
        } else {
            strData = "";
            return SUCCESS;
        }
    }

    /**
     * 取值或者清除SharedPreferences中的数据
     * @param strUserName
     * @param paramUserName
     * @param key
     * @return
     */
    String getDataOrcleanData(String strUserName, String paramUserName,
                              String key) {
        // 登陆的和数据的姓名相同
        if (paramUserName.equals(strUserName)) {
            // Same user: the value for key is read into strData for the callback.
            strData = SharedPDataUtils.getUserData("pluginUserData", key);
        }
        // 登录姓名与数据不同
        else {
            // 清除pluginUserData的数据
            SharedPDataUtils.cleanData("pluginUserData");
            strData = "";
            // 清除通知
            NotificationManager manger = (NotificationManager) context
                    .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            manger.cancelAll();
        }
        return SUCCESS;
    }

    public void setJSCallbackListener(SucessCallBackListener cbListener) {
        UserDataOperation.cbListener = cbListener;
    }
}
