/*
 * Editor holding the handwritten comment. Characters are inserted as image spans at the cursor and
 * scaled so that wordsPerRow of them fit across the view width.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 抄录结果的编辑框，每个手写字是一段带 InkSpan 的占位文字。
 */
public class InputEditText extends EditText {
	public int requiredLength;
	private int wordsPerRow;

	public InputEditText(Context context) {
		super(context);
	}

	public void setWordsPerRow(int words) {
		wordsPerRow = words;
	}

	public void setInputWatcher(TextWatcher watcher) {
		addTextChangedListener(watcher);
	}

	/**
	 * 在光标处插入手写字，按每行字数缩放其显示大小。
	 */
	public void appendImage(SpannableString text) {
		// Scaling is skipped before layout (width 0) or when words per row is unset, which leaves
		// the span's own size.
		if (wordsPerRow > 0 && getWidth() > 0) {
			for (InkSpan span : text.getSpans(0, text.length(), InkSpan.class)) {
				Drawable d = span.getDrawable();
				int w = getWidth() / wordsPerRow;
				// Each character gets an equal share of the row width, and its height keeps the
				// aspect ratio. A 600 px editor with 25 per row and a 100x150 image gives 24x36.
				d.setBounds(0, 0, w, w * d.getIntrinsicHeight() / Math.max(1, d.getIntrinsicWidth()));
			}
		}
		Editable editable = getEditableText();
		int at = getCursorIndex();
		// A negative selection means there is no cursor, so the character is appended at the end.
		editable.insert(at < 0 ? editable.length() : at, text);
	}

	public int getCursorIndex() {
		return getSelectionStart();
	}

	public CharSequence getContent() {
		return getText();
	}
}
