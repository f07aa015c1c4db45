/*
 * Contract for a single signature input: show the dialog, read or scale the drawn signature, clear
 * or cancel, and report results through an OnConfirmListener.
 */
package cn.org.bjca.anysign.android.api.core.UI.Interface;

import android.graphics.Bitmap;
import android.view.View;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;

/**
 * 单个签名输入界面。
 */
public interface ISingleInputApi {
	void cancel();

	void clearDrawing();

	void confirm();

	void dismiss();

	View getDoodleView();

	Bitmap getOrignalSignature() throws Throwable;

	boolean isDrawn();

	Bitmap scaleSignature(float scale) throws Throwable;

	void setAnimation(int animation);

	void setOnConfirmListener(OnConfirmListener listener);

	void showSignatureDialog() throws Throwable;
}
