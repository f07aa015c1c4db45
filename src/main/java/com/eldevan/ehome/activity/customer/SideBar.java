/*
 * Draws a vertical A–Z and "#" index and reports the letter under the finger while it is dragged.
 */
package com.eldevan.ehome.activity.customer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引条
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	/**
	 * There are 27 entries, each drawn in an equal slice of the view's height.
	 */
	public static String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z", "#" };
	private OnTouchingLetterChangedListener listener;
	/**
	 * choose is -1 when no letter is highlighted.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float singleHeight = getHeight() / (float) b.length;
		// The text is 70% of a slice, and at least 1 so that a view with zero height doesn't get
		// size 0.
		paint.setTextSize(Math.max(singleHeight * 0.7f, 1));
		for (int i = 0; i < b.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
			// Each letter is centred horizontally. Its baseline sits 20% above the bottom of its
			// slice.
			canvas.drawText(b[i], getWidth() / 2f - paint.measureText(b[i]) / 2, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The touch Y maps to a slice. For example, at height 540 each slice is 20px, so y=45
		// gives 2.25, which becomes index 2, "C".
		int c = (int) (event.getY() / getHeight() * b.length);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			choose = -1;
		} else if (c != choose && c >= 0 && c < b.length) {
			choose = c;
			if (listener != null) {
				listener.onTouchingLetterChanged(b[c]);
			}
		}
		invalidate();
		// Every touch event is consumed, so child views and the parent never get them.
		return true;
	}
}
