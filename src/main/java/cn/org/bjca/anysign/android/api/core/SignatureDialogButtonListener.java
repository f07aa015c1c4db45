/*
 * Acts on signature pad buttons when the finger lifts. ok confirms only when something has been
 * drawn, resign clears the pad, and any other view cancels.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.SignDialogAttribute;

/**
 * 签名板的按钮：确定，重签，取消。
 */
final class SignatureDialogButtonListener implements View.OnTouchListener {
	private final SignatureDialog dialog;
	private final ImageButton ok;
	private final ImageButton resign;

	SignatureDialogButtonListener(SignatureDialog dialog, ImageButton ok, ConfigManager config, Context context,
			ImageButton resign, ImageButton cancel, SignDialogAttribute attribute) {
		this.dialog = dialog;
		this.ok = ok;
		this.resign = resign;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP)
			return true;
		if (v == ok) {
			// An empty pad ignores ok, so a blank signature is never confirmed.
			if (dialog.hasDrawing())
				dialog.confirm();
		} else if (v == resign) {
			dialog.clearDrawing();
		} else {
			dialog.cancel();
		}
		return true;
	}
}
