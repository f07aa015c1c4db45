/*
 * Reports an unconfirmed close of the comment dialog. When the dialog is dismissed, it calls the
 * confirm listener's onDismiss only if the dialog's finished flag is still false, so a dismissal
 * after OK stays silent.
 */
package cn.org.bjca.anysign.android.api.core;

import android.content.DialogInterface;

/**
 * 对话框未确认就关闭时通知调用方。
 */
class WhiteBoardDismissListener implements DialogInterface.OnDismissListener {
	private final CommentDialog dialog;

	WhiteBoardDismissListener(CommentDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface d) {
		// WhiteBoardTouchListener sets finished to true before it dismisses on OK, so only closes
		// without a confirmation reach onDismiss.
		if (!dialog.finished && dialog.confirmListener != null)
			dialog.confirmListener.onDismiss();
	}
}
