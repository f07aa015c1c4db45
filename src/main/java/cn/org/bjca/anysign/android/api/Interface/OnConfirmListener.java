/*
 * Callbacks a signing or comment view fires on confirm, cancel, dismiss, or a camera confirm.
 */
package cn.org.bjca.anysign.android.api.Interface;

/**
 * 签名、批注视图的确认/取消/关闭回调。
 */
public interface OnConfirmListener {
	void onConfirm();

	void onCancel();

	void onDismiss();

	void onCameraConfirm(int index, byte[] eviPic);
}
