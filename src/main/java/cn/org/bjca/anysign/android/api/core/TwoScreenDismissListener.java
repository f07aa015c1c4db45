/*
 * Two-screen dismiss listener that behaves exactly as WhiteBoardDismissListener.
 */
package cn.org.bjca.anysign.android.api.core;

final class TwoScreenDismissListener extends WhiteBoardDismissListener {

	TwoScreenDismissListener(CommentDialog dialog) {
		super(dialog);
	}
}
