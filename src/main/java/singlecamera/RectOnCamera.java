/*
 * Overlays a green frame on the camera preview, inset 10% of the width on each side and 20% of the
 * height at top and bottom. When a finger lifts, the view asks the hosting context to focus, if
 * that context implements IAutoFocus.
 */
package singlecamera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 相机取景框：画出拍摄区域，点击时请求对焦
 */
public class RectOnCamera extends View {

	public interface IAutoFocus {
		void autoFocus();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private IAutoFocus mIAutoFocus;

	public RectOnCamera(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.GREEN);
		// Only a context that implements IAutoFocus is wired. Otherwise taps are still consumed
		// but do nothing.
		if (context instanceof IAutoFocus) {
			mIAutoFocus = (IAutoFocus) context;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(getWidth() * 0.1f, getHeight() * 0.2f, getWidth() * 0.9f, getHeight() * 0.8f, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && mIAutoFocus != null) {
			mIAutoFocus.autoFocus();
		}
		// Returning true claims the gesture, which is needed to receive the ACTION_UP that follows
		// ACTION_DOWN.
		return true;
	}
}
