/*
 * Clears the owning fragment's signature drawing on every touch event that reaches the resign
 * button and consumes each one, so one tap runs a clear for its down, up and any move events.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

final class ResignTouchListener implements View.OnTouchListener {

	private ResignFragment owner;
	private final Button resignButton;
	
	ResignTouchListener(ResignFragment owner ,Button resignButton) {
		this.owner = owner;
		this.resignButton = resignButton;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (v.equals(this.resignButton)) {
			owner.signatureApi.clearDrawing();
		}
		return true;
	}
}
