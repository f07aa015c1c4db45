/*
 * Handles the three whiteboard dialog buttons: OK, undo (clear) and cancel. Each touch is routed
 * by comparing the touched view with the stored buttons, and it acts on the shared CommentDialog
 * fields: whiteBoardView, finished and confirmListener.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

/**
 * 白板对话框的按钮：确定，撤销(清空)，取消。
 */
class WhiteBoardTouchListener implements View.OnTouchListener {
	private final CommentDialog dialog;
	private final ImageButton ok;
	private final ImageButton undo;
	private final ImageButton cancel;

	WhiteBoardTouchListener(CommentDialog dialog, ImageButton ok, ConfigManager config, ImageButton undo, ImageButton cancel) {
		this.dialog = dialog;
		this.ok = ok;
		this.undo = undo;
		this.cancel = cancel;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event is consumed, and the buttons act only on finger lift, so a press that starts
		// and is held does nothing until it is released.
		if (event.getAction() != MotionEvent.ACTION_UP)
			return true;
		// OK is ignored until something has been drawn. finished is set before dismissDialog so
		// that the dismiss listener treats this close as confirmed.
		if (v == ok && dialog.whiteBoardView.drawn) {
			dialog.finished = true;
			if (dialog.confirmListener != null)
				dialog.confirmListener.onConfirm();
			dialog.dismissDialog();
		} else if (v == undo) {
			dialog.whiteBoardView.clear();
		} else if (v == cancel) {
			if (dialog.confirmListener != null)
				dialog.confirmListener.onCancel();
			dialog.dismissDialog();
		}
		return true;
	}
}
