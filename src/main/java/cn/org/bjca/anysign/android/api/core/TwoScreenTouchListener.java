/*
 * Two-screen button handler. ok marks the dialog finished and confirms, any other view cancels,
 * and the dialog is dismissed either way.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

/**
 * 双屏对话框的按钮：确定，取消。
 */
final class TwoScreenTouchListener implements View.OnTouchListener {
	private final CommentDialog dialog;
	private final ImageButton ok;

	TwoScreenTouchListener(CommentDialog dialog, ImageButton ok, ConfigManager config, ImageButton cancel) {
		this.dialog = dialog;
		this.ok = ok;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP)
			return true;
		if (v == ok) {
			// finished is set before the callback, so the listener already sees the dialog as
			// finished.
			dialog.finished = true;
			if (dialog.confirmListener != null)
				dialog.confirmListener.onConfirm();
		} else if (dialog.confirmListener != null) {
			dialog.confirmListener.onCancel();
		}
		dialog.dismissDialog();
		return true;
	}
}
