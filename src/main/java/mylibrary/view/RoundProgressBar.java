/*
 * Draws a ring: first a full circle in roundColor, then an arc in roundProgressColor that starts
 * at the top and runs clockwise over progress/max of the circle. Colors, stroke width and max are
 * read from XML attributes once, in the constructor. Only progress changes later, through
 * setProgress, which asks for a redraw.
 */
package mylibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dalravex.dalravex.R;

/**
 * 圆环进度条
 */
public class RoundProgressBar extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int roundColor;
	private final int roundProgressColor;
	private final float roundWidth;
	private final int max;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		a.recycle();
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		// Clamps to 0..max, so 150 with max 100 is stored as 100. postInvalidate lets this be
		// called from any thread.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Half the stroke is taken off the radius so the stroke stays inside the view. A 200×100
		// view with stroke width 10 gives a radius of 50 - 5 = 45.
		float radius = Math.min(getWidth(), getHeight()) / 2f - roundWidth / 2;
		RectF oval = new RectF(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawOval(oval, paint);
		paint.setColor(roundProgressColor);
		// An angle of -90 starts at twelve o'clock. With max 100, progress 25 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
	}
}
