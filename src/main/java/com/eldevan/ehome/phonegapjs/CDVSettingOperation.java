/*
 * Answers the page's getVersion request. It collects the stored maximum and minimum version
 * values, the application's base url and the stored user code into a VersionCodeBean, parses the
 * bean's toString text as JSON and returns the object through success. execute returns true for
 * every action, so an unrecognized action gets no callback.
 */
package com.eldevan.ehome.phonegapjs;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.model.VersionCodeBean;
import com.eldevan.ehome.utils.GetStringDataFromSP;
import com.eldevan.ehome.utils.SharedPDataUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova插件，版本信息获取
 *
 */
public class CDVSettingOperation extends CordovaPlugin {

    private static final String GETVERSIONCODEMAX = "versionCodeMax";

    /**
     * Only the first entry is ever compared in execute, so adding names here has no effect unless
     * execute checks them too.
     */
    String strAction[] = {"getVersion"
    };

    @Override
    public boolean execute(String action, CordovaArgs args,
                           CallbackContext callbackContext) throws JSONException {
        if (strAction[0].equals(action)) {
            getVersion(callbackContext);
        }
        return true;
    }

    /**
     * 获取版本信息
     *
     * @param callbackContext 返回信息反馈
     */
    private void getVersion(CallbackContext callbackContext) {
        VersionCodeBean vCodeBean = new VersionCodeBean();
        // 获取最新版本信息
        String versionCodeMax = GetStringDataFromSP.getStringData(GETVERSIONCODEMAX);
        // The minimum is read through SharedPDataUtils under the "sp" name, not through the same
        // helper as the maximum.
        String versionCodeMin = SharedPDataUtils.getUserData("sp","versionMin");
        vCodeBean.setVersionCodeMax(versionCodeMax);
        vCodeBean.setVersionCodeMin(versionCodeMin);
        vCodeBean.setUpgradeAddress(MyApplication.getInstance().getBaseurl());
        String ucode = SharedPDataUtils.getUserData("pluginUserData","beanUserName");
        vCodeBean.setUcode(ucode);
        String strvCode = vCodeBean.toString();
        try {
            // Depends on VersionCodeBean.toString yielding JSON text; if parsing fails the
            // exception is only printed and the page's callback never fires.
            JSONObject jsonObject = new JSONObject(strvCode);
            /** 返回版本信息 */
            callbackContext.success(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
