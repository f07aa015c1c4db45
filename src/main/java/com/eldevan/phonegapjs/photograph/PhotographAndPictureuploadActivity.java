/*
 * Launches the camera as soon as it is created and returns the captured picture to the Cordova
 * callback as JPEG Base64, or the error "cancel". The callback lives in a static field set by the
 * one-argument constructor, so that constructor must run before the activity starts.
 */
package com.eldevan.phonegapjs.photograph;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import org.apache.cordova.CallbackContext;

/**
 * 拍照页面：打开相机拍照，把照片（jpg的Base64）回传给发起拍照的页面
 */
public class PhotographAndPictureuploadActivity extends Activity {
	private static CallbackContext callbackContext;

	public PhotographAndPictureuploadActivity() {
	}

	public PhotographAndPictureuploadActivity(CallbackContext callbackContext) {
		PhotographAndPictureuploadActivity.callbackContext = callbackContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			// Without an output file, the camera returns a small bitmap in the data extra, not the
			// full-size photo.
			Bitmap photo = (Bitmap) data.getExtras().get("data");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			callbackContext.success(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		} else {
			callbackContext.error("cancel");
		}
		finish();
	}
}
