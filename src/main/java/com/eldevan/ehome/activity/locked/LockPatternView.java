/*
 * Draws a 3×3 grid of circles and records the cells a finger passes through, in order, drawing
 * lines between them. The touch handling builds the shared pattern list and selected grid, and
 * onDraw renders them. Listeners learn when a drawing starts, when a cell is added, and whether it
 * ends empty or with cells.
 */
package com.eldevan.ehome.activity.locked;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.eldevan.ehome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势视图
 */
public class LockPatternView extends View {

	/**
	 * Wrong switches the selected circles and the lines from green to red until the next clear or
	 * touch down.
	 */
	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	public static class Cell {
		private final int row;
		private final int column;

		public Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}
	}

	/**
	 * The pattern list keeps the order of the cells. The selected grid stops a cell from being
	 * added twice.
	 */
	private final List<Cell> pattern = new ArrayList<Cell>();
	private final boolean[][] selected = new boolean[3][3];
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnPatternListener listener;
	private DisplayMode mode = DisplayMode.Correct;
	/**
	 * These defaults apply unless the XML sets the styleable colour attributes.
	 */
	private int normalColor = Color.GRAY;
	private int greenColor = Color.rgb(0x2e, 0x9e, 0x4f);
	private int redColor = Color.RED;
	private float touchX, touchY;
	private boolean inProgress;

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LockPatternView);
			normalColor = a.getColor(R.styleable.LockPatternView_circleNormal, normalColor);
			greenColor = a.getColor(R.styleable.LockPatternView_circleGreen, greenColor);
			redColor = a.getColor(R.styleable.LockPatternView_circleRed, redColor);
			a.recycle();
		}
	}

	public void setOnPatternListener(OnPatternListener listener) {
		this.listener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		this.mode = mode;
		invalidate();
	}

	/**
	 * Clearing also resets the mode to Correct, so a red error display goes away.
	 */
	public void clearPattern() {
		pattern.clear();
		for (boolean[] row : selected) {
			java.util.Arrays.fill(row, false);
		}
		mode = DisplayMode.Correct;
		invalidate();
	}

	private float cellSize() {
		// The grid is square and sized by the shorter side, anchored at the top-left.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	/**
	 * In a 300×300 view the cell size is 100. A touch at (160,40) falls in row 0, column 1, whose
	 * centre is (150,50). The distance is about 14, within 35, so it counts as a hit.
	 */
	private Cell hit(float x, float y) {
		float size = cellSize();
		// A view that has not been laid out yet has size 0, which would make the divisions
		// meaningless.
		if (size <= 0) return null;
		int column = (int) (x / size);
		int row = (int) (y / size);
		if (row < 0 || row > 2 || column < 0 || column > 2) return null;
		float cx = (column + 0.5f) * size, cy = (row + 0.5f) * size;
		// 只有落在圆内才算选中
		if (Math.hypot(x - cx, y - cy) > size * 0.35f) return null;
		return new Cell(row, column);
	}

	private void add(Cell cell) {
		if (cell == null || selected[cell.getRow()][cell.getColumn()]) return;
		selected[cell.getRow()][cell.getColumn()] = true;
		pattern.add(cell);
		// The listener receives the live list, not a copy.
		if (listener != null) listener.onPatternCellAdded(pattern);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false while disabled lets touches pass through. The unlock screen relies on
		// this while it waits for the server.
		if (!isEnabled()) return false;
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new drawing starts from an empty grid, which also clears any Wrong display.
			clearPattern();
			inProgress = true;
			if (listener != null) listener.onPatternStart();
			add(hit(touchX, touchY));
			break;
		case MotionEvent.ACTION_MOVE:
			add(hit(touchX, touchY));
			break;
		case MotionEvent.ACTION_UP:
			// The lift point is hit-tested too, so a cell reached on the last event still counts.
			add(hit(touchX, touchY));
			inProgress = false;
			if (listener != null) {
				// An empty drawing is reported as cleared. A drawing with cells is passed as a
				// copy, so a later clearPattern doesn't empty what the listener kept.
				if (pattern.isEmpty()) listener.onPatternCleared();
				else listener.onPatternDetected(new ArrayList<Cell>(pattern));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture discards every cell and reports the drawing as cleared.
			inProgress = false;
			clearPattern();
			if (listener != null) listener.onPatternCleared();
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = cellSize();
		int active = mode == DisplayMode.Wrong ? redColor : greenColor;
		// The stroke width grows with the cell size, so circle outlines and lines keep their
		// proportions.
		paint.setStrokeWidth(size / 20);
		for (int r = 0; r < 3; r++) {
			for (int c = 0; c < 3; c++) {
				paint.setStyle(selected[r][c] ? Paint.Style.FILL : Paint.Style.STROKE);
				paint.setColor(selected[r][c] ? active : normalColor);
				// Circles are drawn at 0.3 of a cell, slightly inside the 0.35 hit radius.
				canvas.drawCircle((c + 0.5f) * size, (r + 0.5f) * size, size * 0.3f, paint);
			}
		}
		paint.setColor(active);
		// Lines join each pair of consecutive cells in the order they were added.
		for (int i = 1; i < pattern.size(); i++) {
			Cell a = pattern.get(i - 1), b = pattern.get(i);
			canvas.drawLine((a.getColumn() + 0.5f) * size, (a.getRow() + 0.5f) * size, (b.getColumn() + 0.5f) * size, (b.getRow() + 0.5f) * size, paint);
		}
		// While the finger is down, a trailing line follows it from the last cell.
		if (inProgress && !pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			canvas.drawLine((last.getColumn() + 0.5f) * size, (last.getRow() + 0.5f) * size, touchX, touchY, paint);
		}
	}
}
