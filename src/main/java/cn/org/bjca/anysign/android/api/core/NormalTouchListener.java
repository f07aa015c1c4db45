/*
 * Handles the character-by-character comment buttons when the finger lifts. delete removes one
 * handwritten character before the cursor, ok confirms, and cancel notifies the listener.
 */
package cn.org.bjca.anysign.android.api.core;

import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

/**
 * 逐字抄录的按钮：删除光标前一个字，确定，取消。
 */
final class NormalTouchListener implements View.OnTouchListener {
	private final CommentDialog dialog;
	private final ImageButton ok;
	private final ImageButton cancel;
	private final ImageButton delete;

	NormalTouchListener(CommentDialog dialog, ImageButton ok, ImageButton cancel, ImageButton delete) {
		this.dialog = dialog;
		this.ok = ok;
		this.cancel = cancel;
		this.delete = delete;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Other actions are consumed with no effect, so each button acts once per lift.
		if (event.getAction() != MotionEvent.ACTION_UP)
			return true;
		if (v == delete) {
			Editable text = dialog.inputEditor.getEditableText();
			int end = dialog.inputEditor.getCursorIndex();
			// Each character spans four placeholder chars, so with the cursor at 8, chars 4 to 8
			// are removed. With the cursor below 4, nothing is deleted.
			if (end >= 4)
				text.delete(end - 4, end);
		} else if (v == ok) {
			dialog.confirm();
		} else if (v == cancel && dialog.confirmListener != null) {
			dialog.confirmListener.onCancel();
		}
		return true;
	}
}
