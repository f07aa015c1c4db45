package com.eldevan.phonegapjs.photograph;

import android.app.Application;
import android.content.Intent;
import android.provider.MediaStore;

import com.eldevan.ehome.MyApplication;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

public class PhotographAndPictureupload extends CordovaPlugin {
	private String mCurrentPhotoPath;
	Application contextTest = null;
	
	public PhotographAndPictureupload() {
		contextTest = MyApplication.getInstance();
	}

	public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
		if ("photograph".equals(action)) {
			photograph(callbackContext);
		}else if ("pictureupload".equals(action)) {
			pictureUpload(callbackContext);
		}
		return true;
	}

	/**
	 * 打开相册选择图片
	 * @param callbackContext
	 */
	private void pictureUpload(CallbackContext callbackContext) {
		Intent mIntent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI ); 
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		contextTest.startActivity(mIntent);
	}

	private void photograph(CallbackContext callbackContext) {
		PhotographAndPictureuploadActivity pAPucActivity = new PhotographAndPictureuploadActivity(callbackContext);
		Intent intent = new Intent(cordova.getActivity(), PhotographAndPictureuploadActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		contextTest.startActivity(intent);
	}
}
