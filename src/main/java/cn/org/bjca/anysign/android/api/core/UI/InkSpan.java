/*
 * Image span for one handwritten character; order records its writing position from
 * DoodleListener's counter.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.style.ImageSpan;

/**
 * 一个手写字，order 为书写顺序。
 */
public class InkSpan extends ImageSpan {
	public int order;

	public InkSpan(Context context, Bitmap bitmap, int order) {
		super(context, bitmap);
		this.order = order;
	}
}
