/*
 * Shows the default camera's preview on this surface. The camera is opened and previewing when the
 * surface is created, and stopped and released when the surface is destroyed. takePicture hands
 * the JPEG callback's data, decoded, to the shared static Contacts.singleBitmap for other code to
 * read.
 */
package singlecamera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalravex.dalravex.Contacts;

/**
 * 后置相机预览；拍照结果存入 Contacts.singleBitmap
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;

	public CameraSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopCamera();
	}

	public void takePicture() {
		if (mCamera == null) {
			// If no camera is open, the creation callback is run again so a camera is opened
			// before the shot.
			surfaceCreated(getHolder());
		}
		mCamera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// Runs asynchronously after the shot, so the bitmap appears in
				// Contacts.singleBitmap only once this has run.
				Contacts.singleBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}
		});
	}

	/**
	 * 重拍：重新开始预览
	 */
	public void reStart() {
		if (mCamera != null) {
			// The camera stops previewing after a picture, so a retake needs this restart.
			mCamera.startPreview();
		}
	}

	public void setAutoFocus() {
		if (mCamera != null) {
			try {
				mCamera.autoFocus(null);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	public void stopCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			// Cleared so that a later surfaceCreated or takePicture opens the camera again. The
			// null check makes repeated calls do nothing.
			mCamera = null;
		}
	}
}
