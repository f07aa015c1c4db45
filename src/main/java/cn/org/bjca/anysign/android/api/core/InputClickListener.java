/*
 * Re-highlights the hint character whenever the editor is tapped, since a tap can move the cursor.
 */
package cn.org.bjca.anysign.android.api.core;

import android.view.View;

/**
 * 点击编辑框移动光标后，提示光标处的字。
 */
final class InputClickListener implements View.OnClickListener {
	private final CommentDialog dialog;

	InputClickListener(CommentDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.refreshHighlight();
	}
}
