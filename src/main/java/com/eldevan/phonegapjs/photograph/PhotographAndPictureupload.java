/*
 * Cordova plugin with two actions: "pictureupload" opens the gallery picker and returns the chosen
 * image to the page as Base64 JPEG, while "photograph" passes its callback to a new
 * PhotographAndPictureuploadActivity object and launches that activity. The picker path keeps its
 * callback in pictureCallback until onActivityResult delivers the result.
 */
package com.eldevan.phonegapjs.photograph;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;

import com.eldevan.ehome.MyApplication;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PhotographAndPictureupload extends CordovaPlugin {
	private String mCurrentPhotoPath;
	/**
	 * Holds only the latest pending picker request; a second pictureupload before the first
	 * returns replaces it, so the earlier page callback never hears back.
	 */
	private CallbackContext pictureCallback;
	Application application = null;
	
	public PhotographAndPictureupload() {
		application = MyApplication.getInstance();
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
	 * 打开相册选择图片，选中的图片（jpg的Base64）回传给页面
	 * @param callbackContext
	 */
	private void pictureUpload(CallbackContext callbackContext) {
		pictureCallback = callbackContext;
		Intent mIntent = new Intent( Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI ); 
		cordova.startActivityForResult(this, mIntent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled pick or a missing result intent reports "cancel" to the page.
		if (resultCode != Activity.RESULT_OK || intent == null) {
			pictureCallback.error("cancel");
			return;
		}
		try {
			InputStream in = cordova.getActivity().getContentResolver().openInputStream(intent.getData());
			// decodeStream returns null for data it cannot decode; compress then throws, and the
			// catch reports the exception text instead.
			Bitmap picture = BitmapFactory.decodeStream(in);
			in.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			// NO_WRAP keeps the Base64 text on a single line with no line breaks.
			pictureCallback.success(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		} catch (Exception e) {
			pictureCallback.error(e.toString());
		}
	}

	private void photograph(CallbackContext callbackContext) {
		new PhotographAndPictureuploadActivity(callbackContext);
		Intent intent = new Intent(cordova.getActivity(), PhotographAndPictureuploadActivity.class);
		// Starting an activity from the application context rather than from an activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		application.startActivity(intent);
	}
}
