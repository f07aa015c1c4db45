/*
 * Handler that shows a short toast, using the dialog's context, for message code 5 and ignores all
 * other messages.
 */
package cn.org.bjca.anysign.android.api.core;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 抄录字数不够时提示。
 */
final class UiHandler extends Handler {
	private final CommentDialog dialog;

	UiHandler(CommentDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 5) {
			Toast.makeText(dialog.context, "请完成抄录！", Toast.LENGTH_SHORT).show();
		}
	}
}
