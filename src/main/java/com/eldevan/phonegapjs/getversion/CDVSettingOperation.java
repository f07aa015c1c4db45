/*
 * Answers the Cordova action getVersion by gathering version and user values into a
 * VersionCodeBean, parsing its JSON text into a JSONObject and passing that to the callback's
 * success. The maximum version comes from the versioncode.properties asset through
 * GetStringDataFromSP. The minimum version and the user code come from SharedPDataUtils, and the
 * upgrade address comes from the application's base URL.
 */
package com.eldevan.phonegapjs.getversion;

import com.eldevan.ehome.MyApplication;
import com.eldevan.phonegapjs.model.ConstantManager;
import com.eldevan.phonegapjs.model.VersionCodeBean;
import com.eldevan.phonegapjs.utils.GetStringDataFromSP;
import com.eldevan.ehome.utils.SharedPDataUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;
import org.json.JSONObject;

public class CDVSettingOperation extends CordovaPlugin {
    private static final String GETVERSIONCODEMAX="versionCodeMax";
    String[]  strAction={"getVersion"};

    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) throws
            JSONException {
        if(strAction[0].equals(action)){
            getVersion(callbackContext);
        }
        // True is returned for every action, so an unmatched action counts as handled even though
        // its callback never gets a result.
        return true;
    }

    private void getVersion(CallbackContext callbackContext) {
        VersionCodeBean vCodeBean=new VersionCodeBean();
        String versionCodeMax= GetStringDataFromSP.getStringData(GETVERSIONCODEMAX);
        String versionCodeMin= SharedPDataUtils.getUserData("sp", "versionMin");
        vCodeBean.setVersionCodeMax(versionCodeMax);
        vCodeBean.setVersionCodeMin(versionCodeMin);

        vCodeBean.setUpgradeAddress(MyApplication.getInstance().getBaseurl());
        String ucode=SharedPDataUtils.getUserData(ConstantManager.FILENAME, ConstantManager.USERNAME);

        vCodeBean.setUcode(ucode);
        String strvCode=vCodeBean.toString();
        try {
            JSONObject jsonObject = new JSONObject(strvCode);
            callbackContext.success(jsonObject);
        } catch (JSONException e) {
            // A parse failure only prints the stack trace; the callback receives no result.
            e.printStackTrace();
        }
    }


}
