/*
 * Camera callback that copies the camera initialisation result into the dialog's cameraReady flag,
 * true on success and false otherwise; the result callback does nothing.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface.CameraCallback;

final class PreviewCameraCallback implements CameraCallback {
	PreviewCameraCallback(SignatureDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCamerInit(boolean isInit) {
		if (isInit)
			this.dialog.cameraReady = true;
		else {
			this.dialog.cameraReady = false;
		}
	}

	private SignatureDialog dialog;

	@Override
	public void onCameraResult(boolean result) {
		
	}
}
