/*
 * Receives callbacks for camera open results and face-presence results.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera.Interface;

public interface CameraCallback {
	/**
	 * 相机是否打开。
	 */
	void onCamerInit(boolean isInit);

	/**
	 * 人脸检测结果：画面中是否有人脸。
	 */
	void onCameraResult(boolean result);
}
