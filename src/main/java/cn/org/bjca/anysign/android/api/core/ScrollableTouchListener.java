/*
 * Scrolling-mode button listener: the whiteboard touch listener with no button in the slot after
 * config.
 */
package cn.org.bjca.anysign.android.api.core;

import android.widget.ImageButton;

import cn.org.bjca.anysign.android.api.config.ConfigManager;

final class ScrollableTouchListener extends WhiteBoardTouchListener {

	ScrollableTouchListener(CommentDialog dialog, ImageButton ok, ConfigManager config, ImageButton cancel) {
		// Passes null for the button WhiteBoardTouchListener takes after config.
		super(dialog, ok, config, null, cancel);
	}
}
