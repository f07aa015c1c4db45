/*
 * Text watcher on the comment editor that refreshes the hint highlight after every change,
 * including handwritten characters being inserted or deleted.
 */
package cn.org.bjca.anysign.android.api.core;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 编辑框内容变化后更新提示的当前字。
 */
final class InputWatcher implements TextWatcher {
	private final CommentDialog dialog;

	InputWatcher(CommentDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Only the after-change callback does work, so the highlight sees the final text.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		dialog.refreshHighlight();
	}
}
