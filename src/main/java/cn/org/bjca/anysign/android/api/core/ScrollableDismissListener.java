/*
 * Scrolling-mode dismiss listener that behaves exactly as WhiteBoardDismissListener.
 */
package cn.org.bjca.anysign.android.api.core;

final class ScrollableDismissListener extends WhiteBoardDismissListener {

	ScrollableDismissListener(CommentDialog dialog) {
		super(dialog);
	}
}
