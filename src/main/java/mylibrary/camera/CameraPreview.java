/*
 * Surface view that owns the camera for a liveness check. The camera opens when the surface is
 * created and is released when it is destroyed. takePicture captures a frame for a given step,
 * upload posts it as JSON to the face service through HttpUtils, and report turns the outcome into
 * a map for ResultCallback. The raw JPEG bytes also go to getByte before the upload.
 */
package mylibrary.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalravex.dalravex.NetUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.util.HashMap;

import mylibrary.utils.HttpUtils;
import mylibrary.view.Contacts;

/**
 * 活体检测相机预览：每次拍照后把照片连同步骤标志上传到人脸服务器，结果通过 ResultCallback 回传。
 * 第一步（step 1）结果键为 "error"（yes/false）；眨眼（step 2）通过时为 "eyes"=yes，
 * 未通过时与第一步失败一样报 "error"=false，由调用方重拍。
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	public interface ResultCallback {
		void onResult(HashMap<String, String> result);

		/**
		 * Receives the unprocessed picture bytes and the step they were taken for.
		 */
		void getByte(byte[] bytes, int flag);
	}

	private final Activity activity;
	private final ResultCallback callback;
	private final int cameraId;
	private Camera camera;

	public CameraPreview(Activity activity, ResultCallback callback, int cameraId) {
		super(activity);
		this.activity = activity;
		this.callback = callback;
		this.cameraId = cameraId;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open(cameraId);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			// A failure to open is only logged and leaves camera null.
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamara();
	}

	public void autoFocus() {
		if (camera != null) {
			try {
				camera.autoFocus(null);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	public void takePicture(final int step) {
		if (camera == null) {
			// Reopens the camera through the same path as surface creation when it has been
			// closed.
			surfaceCreated(getHolder());
		}
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera c) {
				callback.getByte(data, step);
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// A frame that does not decode is sent as an empty image.
				upload(step, bitmap == null ? "" : NetUtil.bitmapToBase64(bitmap));
				// Taking a picture stops the preview, so it is restarted here for the next step.
				c.startPreview();
			}
		});
	}

	private void upload(final int step, final String image) {
		try {
			JSONObject body = new JSONObject();
			body.put("img_face", image);
			body.put("flag", Contacts.flag);
			body.put("biz_info", Contacts.face_biz_info);
			HttpUtils.post(activity, body.toString(), new StringEntity(body.toString(), "UTF-8"), "application/json", new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					boolean ok = false;
					try {
						// Success requires rtncode "0"; a body that cannot be parsed counts as
						// failure.
						ok = "0".equals(new JSONObject(responseString).getString("rtncode"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					report(step, ok, responseString, image);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					report(step, false, responseString, image);
				}
			});
		} catch (Exception e) {
			// A failure while building the request is reported like a failed upload, with no
			// result entry.
			report(step, false, null, image);
		}
	}

	private void report(int step, boolean ok, String result, String image) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Steps above 2 use the key step plus its number with yes or no, e.g. a failing step 3
		// gives step3=no; step 0 gives step0 with yes or false.
		map.put(step == 1 || step == 2 && !ok ? "error" : step == 2 ? "eyes" : "step" + step, step <= 2 ? (ok ? "yes" : "false") : ok ? "yes" : "no");
		if (result != null) {
			map.put("result", result);
		}
		map.put("image", image);
		callback.onResult(map);
	}

	public void closeCamara() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
