/*
 * Touch-driven drawing view that paints strokes into an off-screen bitmap and records every touch
 * point as text. Each down, move and up appends x, y and the milliseconds since the first point;
 * an up also ends the stroke with '|'. In character-by-character mode, lifting the pen starts an
 * 800 ms timer. Touching down again cancels the timer; otherwise the listener is told the
 * character is done. bounds tracks the inked area so getSignatureBitmap can crop to it.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

/**
 * 手写画板。记录笔迹点 "x,y,毫秒;"，mode 1 为签名，mode 2 为逐字书写：
 * 抬笔停顿后通知监听者取走这个字。
 */
public class DoodleCanvas extends View {
	private static final int CHAR_PAUSE_MS = 800;

	public interface OnDoodleListener {
		void onDoodleFinished(DoodleCanvas canvas);
	}

	/**
	 * Set on each recorded point and reset by clear; getSignatureBitmap returns null while it is
	 * false.
	 */
	public boolean drawn;
	/**
	 * True from pen down until the stroke ends, or in character mode until the pause timer fires.
	 */
	public boolean busy;
	public int bitmapWidth;
	public int bitmapHeight;
	private Bitmap bitmap;
	private Canvas drawCanvas;
	private final Paint paint;
	private final boolean opaque;
	private final boolean charByChar;
	private final StringBuilder track = new StringBuilder();
	private int pointCount;
	private final RectF bounds = new RectF();
	private float lastX, lastY;
	private long startTime;
	private Bitmap background;
	private OnDoodleListener doodleListener;
	/**
	 * Posted through the view, so it runs on the UI thread after the pause.
	 */
	private final Runnable finishChar = new Runnable() {
		@Override
		public void run() {
			busy = false;
			if (doodleListener != null)
				doodleListener.onDoodleFinished(DoodleCanvas.this);
		}
	};

	public DoodleCanvas(Context context, ConfigManager config, int width, int height, boolean opaque,
			int mode, boolean antialias, boolean charByChar) {
		super(context);
		this.opaque = opaque;
		this.charByChar = charByChar;
		// Sizes are clamped to at least 1 because createBitmap rejects zero or negative
		// dimensions.
		bitmapWidth = Math.max(width, 1);
		bitmapHeight = Math.max(height, 1);
		bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		drawCanvas = new Canvas(bitmap);
		paint = new Paint(antialias ? Paint.ANTI_ALIAS_FLAG : 0);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Mode 2 draws 8 dp strokes and every other mode 4 dp; 8 dp at density 2 is 16 px.
		paint.setStrokeWidth(config.dipToPixel(mode == 2 ? 8 : 4));
		paint.setColor(Color.BLACK);
		// Fills the bitmap with white or transparent, depending on opaque, and resets the track.
		clear();
	}

	public void setPenColor(int color) {
		paint.setColor(color);
	}

	public void setDoodleListener(OnDoodleListener l) {
		doodleListener = l;
	}

	public void setBitmaps(Bitmap first, Bitmap second) {
		// Only one background is drawn; second is used only when first is null.
		background = first != null ? first : second;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (background != null)
			canvas.drawBitmap(background, 0, 0, null);
		if (bitmap != null)
			canvas.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		float x = e.getX(), y = e.getY();
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new stroke within the pause cancels the pending character finish, so a
			// multi-stroke character stays together.
			removeCallbacks(finishChar);
			busy = true;
			if (pointCount == 0)
				startTime = e.getEventTime();
			drawCanvas.drawPoint(x, y, paint);
			break;
		case MotionEvent.ACTION_MOVE:
			// MOVE draws from the last recorded point, which the preceding DOWN set.
			drawCanvas.drawLine(lastX, lastY, x, y, paint);
			break;
		case MotionEvent.ACTION_UP:
			drawCanvas.drawLine(lastX, lastY, x, y, paint);
			if (charByChar)
				postDelayed(finishChar, CHAR_PAUSE_MS);
			else
				busy = false;
			break;
		default:
			// Other actions, such as CANCEL, are consumed without drawing or recording.
			return true;
		}
		if (pointCount == 0)
			bounds.set(x, y, x, y);
		else
			bounds.union(x, y);
		// Coordinates are truncated to ints; a lift at (12.7, 40.2), 350 ms after the first point,
		// appends '12,40,350;|'.
		track.append((int) x).append(',').append((int) y).append(',').append(e.getEventTime() - startTime)
				.append(e.getAction() == MotionEvent.ACTION_UP ? ";|" : ";");
		pointCount++;
		lastX = x;
		lastY = y;
		drawn = true;
		invalidate();
		return true;
	}

	public String getTrackString() {
		return track.toString();
	}

	public int getTrackInfo() {
		return pointCount;
	}

	/**
	 * 裁到笔迹范围(外扩半个笔宽)的签名图片，未书写时为 null。
	 */
	public Bitmap getSignatureBitmap(Object unused) {
		if (!drawn || bitmap == null)
			return null;
		// Pads by the full stroke width in pixels. The +1 on right and bottom keeps the last inked
		// pixel inside the crop.
		int pad = (int) paint.getStrokeWidth();
		int left = Math.max(0, (int) bounds.left - pad), top = Math.max(0, (int) bounds.top - pad);
		int right = Math.min(bitmapWidth, (int) bounds.right + pad + 1);
		int bottom = Math.min(bitmapHeight, (int) bounds.bottom + pad + 1);
		// Clamping to the bitmap edges with a minimum of 1 keeps the createBitmap arguments valid.
		// For example, bounds 10..50 with an 8 px pad on a 40-wide bitmap gives left 2, right 40
		// and width 38.
		return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
	}

	public Bitmap exportBitmap() {
		return getSignatureBitmap(null);
	}

	/**
	 * 整块画板的图片。
	 */
	public Bitmap getBitmap() {
		// Returns an immutable copy, so later drawing does not change it.
		return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	public void clear() {
		if (bitmap != null)
			drawCanvas.drawColor(opaque ? Color.WHITE : Color.TRANSPARENT, PorterDuff.Mode.SRC);
		track.setLength(0);
		pointCount = 0;
		drawn = false;
		busy = false;
		removeCallbacks(finishChar);
		invalidate();
	}

	public void reset() {
		clear();
	}

	public void release() {
		// The recycled bitmap is dropped, so onDraw and the export methods skip it afterwards.
		removeCallbacks(finishChar);
		if (bitmap != null)
			bitmap.recycle();
		bitmap = null;
	}
}
