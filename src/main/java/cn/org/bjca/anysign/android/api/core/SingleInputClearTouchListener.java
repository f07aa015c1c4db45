/*
 * Clears the drawing of the SingleInputView's dialog for each touch event on the clear button,
 * whether down, move or up, and returns true so the button consumes every event.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class SingleInputClearTouchListener implements View.OnTouchListener {

	private final Button clearButton;
	private SingleInputView singleInputView;

	SingleInputClearTouchListener(SingleInputView singleInputView ,Button clearButton) {
		this.singleInputView = singleInputView;
		this.clearButton = clearButton;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (v.equals(this.clearButton)) {
			singleInputView.dialog.clearDrawing();
		}
		return true;
	}
}
