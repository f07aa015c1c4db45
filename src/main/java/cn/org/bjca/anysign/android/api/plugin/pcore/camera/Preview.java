/*
 * Shows a front-camera preview on a SurfaceView and can report face presence. The camera is opened
 * in surfaceCreated and released in surfaceDestroyed. Face detection starts only when the camera
 * is open and detection was requested, whichever of the two comes first.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;

/**
 * 签名时的前置相机预览，可做人脸检测。
 */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {
	private final int previewWidth;
	private final int previewHeight;
	private Camera camera;
	private CameraCallback callback;
	private boolean faceDetection;

	public Preview(Context context, int width, int height, boolean frontCamera, int quality) {
		super(context);
		previewWidth = width;
		previewHeight = height;
		// The surface callbacks drive the camera's lifecycle, so nothing opens until the surface
		// exists.
		getHolder().addCallback(this);
	}

	public void setCameraCallback(CameraCallback callback) {
		this.callback = callback;
	}

	public void setFaceDetection(boolean on) {
		faceDetection = on;
		// If the camera is not open yet, surfaceCreated starts detection later.
		startFaceDetection();
	}

	private void startFaceDetection() {
		// A maximum of zero detected faces means the hardware can't detect faces, so no listener
		// is set.
		if (camera == null || !faceDetection || camera.getParameters().getMaxNumDetectedFaces() <= 0)
			return;
		camera.setFaceDetectionListener(new Camera.FaceDetectionListener() {
			@Override
			public void onFaceDetection(Camera.Face[] faces, Camera c) {
				if (callback != null)
					callback.onCameraResult(faces.length > 0);
			}
		});
		camera.startFaceDetection();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			int id = 0;
			// The loop keeps the last front-facing camera it finds. If there is none, id stays 0.
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
					id = i;
			}
			camera = Camera.open(id);
			Camera.Parameters p = camera.getParameters();
			p.setPreviewSize(previewWidth, previewHeight);
			camera.setParameters(p);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			startFaceDetection();
		} catch (Exception e) {
			if (camera != null)
				camera.release();
			camera = null;
		}
		// The callback always fires once per surface creation, with true only when the preview
		// started.
		if (callback != null)
			callback.onCamerInit(camera != null);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops and releases the camera so the next surfaceCreated can open it again.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
