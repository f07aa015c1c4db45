/*
 * Holds the whiteboard-style transcription drawing board. The constructor passes the context,
 * config, layout params and the attribute's antialias flag to WhiteBoardView, then applies the
 * attribute's pen colour, so the board draws in the caller's colour from the start.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.view.ViewGroup;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.UI.WhiteBoardView;
import cn.org.bjca.anysign.android.api.core.UI.Interface.page.PageSize;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.SignDialogAttribute;

/**
 * 白板方式的抄录画板。
 */
class WhiteBoardController extends WhiteBoardView {

	WhiteBoardController(CommentDialog dialog, CommentInputType type, Context context,
			ViewGroup.LayoutParams params, ConfigManager config, SignDialogAttribute attribute, PageSize pageSize) {
		super(context, config, params, attribute.antialias);
		setPenColor(attribute.penColor);
	}
}
