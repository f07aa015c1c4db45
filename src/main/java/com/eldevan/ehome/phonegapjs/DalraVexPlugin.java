/*
 * Connects web-page actions to the card recognition and face comparison screens. execute maps each
 * action name to a method that takes the first argument object, reads its sdkmode and its
 * inputparameter object (turned back into a JSON string), puts them in Intent extras and starts
 * the screen. Most methods park the CallbackContext in MyApplication before starting, so the
 * launched screen can answer the page later. Bank-card image and face comparison also keep the
 * callback in the static mCallbackContext, which sendResult answers; each newer call of either
 * replaces the callback held before.
 */
package com.eldevan.ehome.phonegapjs;

import android.content.Intent;

import com.eldevan.ehome.MyApplication;
import com.eldevan.ehome.activity.imgexocr.BankCardActivity;
import com.eldevan.ehome.activity.imgexocr.BankCardImgActivity;
import com.eldevan.ehome.activity.imgexocr.FaceIDCardActivityImg;
import com.eldevan.ehome.activity.imgexocr.IDCardActivity;
import com.eldevan.ehome.activity.imgexocr.IDCardActivityImg;
import com.eldevan.ehome.activity.imgexocr.OtherCardActivity;
import com.eldevan.ehome.utils.network.CallBackListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 身份证
public class DalraVexPlugin extends CordovaPlugin {

	/**
	 * Static, so sendResult can answer through any instance of this plugin; it holds only the
	 * callback of the latest bankCardImgEdit or faceIDCardImg call.
	 */
	private static CallbackContext mCallbackContext;
	private CallBackListener cbListener;
	/**
	 * Set only by bankCardImgEdit and read back by getflag; it is null until that method has run
	 * once.
	 */
	private static String flag;

	@Override
	public boolean execute(String action, JSONArray data,
			CallbackContext callbackContext) throws JSONException {
		if (action.equals("IDCard")) {
			idCardEdit(data, callbackContext);

		} else if (action.equals("CardReco")) {
			bankCardEdit(data, callbackContext);
		} else if (action.equals("CardRecoImg")) {
			bankCardImgEdit(data, callbackContext);
		} else if (action.equals("Collect")) {
			otherCardEdit(data, callbackContext);
		} else if (action.equals("IDCardImg")) {
			// 调取身份证照面
			IDCardImg(data, callbackContext);
		} else if (action.equals("FaceIDCardImg")) {
			// 调取身份证人像比对
			faceIDCardImg(data, callbackContext);
		}

		// True is returned for every action, unknown names included, and an unknown action gets no
		// callback at all.
		return true;

	}

	// 身份证照面识别
	private void IDCardImg(JSONArray data, CallbackContext callbackContext) {
		// With an empty argument array nothing is launched and the callback is never answered.
		if (data.length() >= 1) {
			try {
				JSONObject jsonObject = data.getJSONObject(0);
				// 获取调用模式
				String sdkmode = jsonObject.getString("sdkmode");
				JSONObject jo = jsonObject.getJSONObject("inputparameter");
				// 所需要的所有参数组装成JSON格式并转为字符串
				String inputparameter = jo.toString();

				Intent intent = new Intent(cordova.getActivity(),
						IDCardActivityImg.class);
				// 必须添加
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("sdkmode", sdkmode);
				intent.putExtra("inputparameter", inputparameter);
				// The callback must be stored before the screen starts, since the screen reads it
				// from MyApplication to report its result.
				MyApplication.getInstance().setCallbackContext(callbackContext);
				// The start goes through the application context rather than the activity, which
				// is why the new-task flag is added above.
				MyApplication.getInstance().startActivity(intent);

			} catch (JSONException e) {
				// A missing sdkmode or inputparameter key ends here: it is only logged, and the
				// page gets no answer.
				e.printStackTrace();
			}
		}

	}

	// 身份证识别
	public void idCardEdit(JSONArray data, CallbackContext callbackContext)
			throws JSONException {
		// No extras are passed; the argument array is not read for plain ID card recognition.
		Intent intent = new Intent(cordova.getActivity(), IDCardActivity.class);
		// 必须添加
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 存储回调
		MyApplication.getInstance().setCallbackContext(callbackContext);
		MyApplication.getInstance().startActivity(intent);
	}

	// 银行卡识别
	public void bankCardEdit(JSONArray data, CallbackContext callbackContext)
			throws JSONException {
		Intent intent = new Intent(cordova.getActivity(),
				BankCardActivity.class);
		// 必须添加
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 存储回调
		MyApplication.getInstance().setCallbackContext(callbackContext);
		MyApplication.getInstance().startActivity(intent);

	}

	// 银行卡识别影像
	public void bankCardImgEdit(JSONArray data, CallbackContext callbackContext)
			throws JSONException {
		if (data.length() >= 1) {
			JSONObject jsonObject = data.getJSONObject(0);
			// 获取调用模式
			String sdkmode = jsonObject.getString("sdkmode");
			// A missing flag key throws JSONException, which leaves through execute before
			// anything is stored or launched.
			flag = jsonObject.getString("flag");
			// ImgDataManager answers through the static callback as well
			mCallbackContext = callbackContext;
			JSONObject jo = jsonObject.getJSONObject("inputparameter");
			// 所需要的所有参数组装成JSON格式并转为字符串
			String inputparameter = jo.toString();
			Intent intent = new Intent(cordova.getActivity(),
					BankCardImgActivity.class);
			intent.putExtra("sdkmode", sdkmode);
			intent.putExtra("flag", flag);
			intent.putExtra("inputparameter", inputparameter);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// This call is answered through both stores: MyApplication for the screen, and the
			// static field for sendResult.
			MyApplication.getInstance().setCallbackContext(callbackContext);
			MyApplication.getInstance().startActivity(intent);
		}

	}

	// 其他证件采集
	public void otherCardEdit(JSONArray data, CallbackContext callbackContext)
			throws JSONException {
		if (data.length() >= 1) {
			JSONObject jsonObject = data.getJSONObject(0);
			// 获取调用模式
			String sdkmode = jsonObject.getString("sdkmode");
			JSONObject jo = jsonObject.getJSONObject("inputparameter");
			// 所需要的所有参数组装成JSON格式并转为字符串
			String inputparameter = jo.toString();
			Intent intent = new Intent(cordova.getActivity(),
					OtherCardActivity.class);
			// 必须添加
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("sdkmode", sdkmode);
			intent.putExtra("inputparameter", inputparameter);
			MyApplication.getInstance().setCallbackContext(callbackContext);
			MyApplication.getInstance().startActivity(intent);
		}

	}

	// 人像比对
	public void faceIDCardImg(JSONArray data, CallbackContext callbackContext)
			throws JSONException {
		// Set before the length check, so even an empty argument array replaces the callback held
		// for sendResult.
		mCallbackContext = callbackContext;
		if (data.length() >= 1) {
			JSONObject jsonObject = data.getJSONObject(0);
			// 获取调用模式
			String sdkmode = jsonObject.getString("sdkmode");
			JSONObject jo = jsonObject.getJSONObject("inputparameter");
			// 所需要的所有参数组装成JSON格式并转为字符串
			String inputparameter = jo.toString();
			Intent intent = new Intent(cordova.getActivity(),
					FaceIDCardActivityImg.class);
			// 必须添加
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("inputparameter", inputparameter);
			intent.putExtra("sdkmode", sdkmode);
			// Request code 3 on the hosting activity: the result goes to that activity's
			// onActivityResult, and the callback is not stored in MyApplication, so the answer has
			// to come through sendResult.
			cordova.getActivity().startActivityForResult(intent, 3);
		}

	}
	
	public String getflag(){
		return flag;
	}

	/**
	 * Sends the same JSON payload as success or as error to whichever of bankCardImgEdit or
	 * faceIDCardImg ran last.
	 */
	public void sendResult(JSONObject json, boolean success) {
		if (success) {
			mCallbackContext.success(json);
		} else {
			mCallbackContext.error(json);
		}
	}

}
