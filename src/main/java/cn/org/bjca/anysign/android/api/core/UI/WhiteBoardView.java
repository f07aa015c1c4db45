/*
 * Canvas sized from its layout params, always opaque white, in signature mode with no
 * per-character pauses.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

/**
 * 整段书写的白板：一次写完全部抄录文字。
 */
public class WhiteBoardView extends DoodleCanvas {

	public WhiteBoardView(Context context, ConfigManager config, ViewGroup.LayoutParams params, boolean antialias) {
		// Width and height are used as pixel sizes; negative values such as MATCH_PARENT are
		// clamped to 1 by the parent constructor.
		super(context, config, params.width, params.height, true, 1, antialias, false);
		setLayoutParams(params);
	}

	public Bitmap getSignatureBitmap() {
		return getSignatureBitmap(null);
	}

	public Bitmap getScrollBitmap() {
		return getBitmap();
	}
}
