/*
 * Text view that shows the commitment to copy, with a fixed pixel width and height.
 * setHighlightedContent takes a SpannableString that carries the highlight spans.
 */
package cn.org.bjca.anysign.android.api.core.UI;

import android.content.Context;
import android.text.SpannableString;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 显示需抄录的文字，当前字高亮。
 */
public class TipTextView extends TextView {

	public TipTextView(Context context, int width, int height) {
		super(context);
		setWidth(width);
		setHeight(height);
	}

	public void setContent(CharSequence text) {
		setText(text);
	}

	public CharSequence getContent() {
		return getText();
	}

	public void setContentColor(int color) {
		setTextColor(color);
	}

	public void setSpacing(int add, float mult) {
		setLineSpacing(add, mult);
	}

	public void setContentSize(float px) {
		// COMPLEX_UNIT_PX makes the size raw pixels rather than scaled sp.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
	}

	public void setHighlightedContent(SpannableString text) {
		setText(text);
	}
}
