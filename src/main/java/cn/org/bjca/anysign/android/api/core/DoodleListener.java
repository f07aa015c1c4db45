/*
 * Links the character-by-character canvas to the comment editor. Each finished character becomes
 * an image span over four placeholder characters, so the text length divided by four counts the
 * handwritten characters.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;

import cn.org.bjca.anysign.android.api.core.UI.DoodleCanvas;
import cn.org.bjca.anysign.android.api.core.UI.InkSpan;

/**
 * 写完一个字：取出字的图片，以 "face" 占位(4 个字符)插入编辑框。
 */
final class DoodleListener implements DoodleCanvas.OnDoodleListener {
	private final CommentDialog dialog;
	private int order;

	DoodleListener(CommentDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDoodleFinished(DoodleCanvas canvas) {
		// Stops once the count reaches requiredLength; e.g. 100 chars is 25 characters, which
		// meets a requirement of 25.
		if (dialog.inputEditor.getContent().length() / 4 >= dialog.requiredLength)
			return;
		Bitmap bitmap = dialog.getSignedBitmap();
		if (bitmap == null)
			return;
		SpannableString text = new SpannableString("face");
		// order grows by one with each character, recording the writing order.
		text.setSpan(new InkSpan(dialog.context, bitmap, order++), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		dialog.inputEditor.appendImage(text);
	}
}
