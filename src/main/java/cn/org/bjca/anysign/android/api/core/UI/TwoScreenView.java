/*
 * Whiteboard that draws the commitment in light gray, at the page character height, as a guide to
 * write over.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.UI.Interface.page.PageSize;

/**
 * 以浅色显示抄录文字、在其上书写的白板。
 */
public class TwoScreenView extends WhiteBoardView {
	private final String commitment;
	private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TwoScreenView(Context context, ViewGroup.LayoutParams params, ConfigManager config,
			String commitment, PageSize pageSize) {
		// false turns off antialiasing for the strokes.
		super(context, config, params, false);
		this.commitment = commitment;
		hintPaint.setColor(Color.LTGRAY);
		hintPaint.setTextSize(pageSize.height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (commitment != null)
			canvas.drawText(commitment, 0, hintPaint.getTextSize(), hintPaint);
	}
}
