/*
 * Cordova plugin that lets JavaScript save a token to the isUserDada shared-preference store under
 * __token and read it back.
 */
package com.eldevan.phonegapjs.save;

import com.eldevan.phonegapjs.save.model.SaveUserDataBean;
import com.eldevan.ehome.utils.SharedPDataUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDataOperation extends CordovaPlugin {
	private String fileName=null;
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callBackContext) throws JSONException {
		// Set on every call, before dispatch, so both handlers use the same store.
		fileName="isUserDada";

		if (action.equals("save")) {  // 保存token值
			meSaveUserAndPwd(args,callBackContext);
		} else if (action.equals("getData")) {  // 获得旧token值
			meReadData2SP(callBackContext);
		}
		return true;
	}

	//  获取SP里旧的token值，如果没有，传一个空的JSONObject给JS
	private void meReadData2SP(CallbackContext callBackContext) {
		SharedPDataUtils sp = new SharedPDataUtils();
		try {
			// 返回Token值
			JSONObject jo = new JSONObject();
			// An absent token still reports success, with an empty object instead of one holding
			// __userToken.
			if (!sp.isUserDataEmpty(fileName, "__token")) {
				jo.put("__userToken", SharedPDataUtils.getUserData(fileName, "__token"));
				callBackContext.success(jo);
			} else {
				callBackContext.success(jo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			callBackContext.error("获取失败");
		}
	}

	private void meSaveUserAndPwd(JSONArray args, CallbackContext callBackContext) {
		new SharedPDataUtils();
		// Saves each element's __token in turn, so the last element's value is the one kept. A
		// failing element reports an error, but the loop goes on and success is still called at
		// the end.
		for (int i = 0; i < args.length(); i++) {
			SaveUserDataBean sUDB = new SaveUserDataBean();
			try {
				String set__token = args.getJSONObject(i).getString("__token");
				sUDB.set__token(set__token);
				SharedPDataUtils.saveUserData(fileName, "__token",	sUDB.get__token());
			} catch (Exception e) {
				e.printStackTrace();
				callBackContext.error("保存数据失败");
			}
		}
		callBackContext.success();
	}

}
