/*
 * Controller variant for scrolling comment input. It passes all its arguments to
 * WhiteBoardController unchanged and adds no behaviour of its own.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.Context;
import android.view.ViewGroup;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.UI.Interface.page.PageSize;
import cn.org.bjca.anysign.android.api.core.domain.CommentInputType;
import cn.org.bjca.anysign.android.api.core.domain.SignDialogAttribute;

/**
 * 滚动方式的抄录画板。
 */
final class ScrollableController extends WhiteBoardController {

	ScrollableController(CommentDialog dialog, CommentInputType type, Context context,
			ViewGroup.LayoutParams params, ConfigManager config, SignDialogAttribute attribute, PageSize pageSize) {
		super(dialog, type, context, params, config, attribute, pageSize);
	}
}
