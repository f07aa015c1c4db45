/*
 * Confirm handler for the commitment dialog shared through SignActivity's static mCommitmentApi.
 * On confirm it copies the dialog bitmap into the activity's comment, saves the ink spans in
 * uiCache under signIndex, converts the rule and the image size from pixels and encodes the image.
 * It then appends a comment SignResult to the activity's signResults list rather than delivering
 * it. Cancel and dismiss have empty bodies.
 */
package cn.org.bjca.anysign.android.api.core;

import android.graphics.Bitmap;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.config.ConfigManager;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;
import cn.org.bjca.anysign.android.api.core.domain.SignatureType;

final class CommitmentConfirmListener implements OnConfirmListener {
	private SignActivity activity;

	CommitmentConfirmListener(SignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCameraConfirm(int commentIndex, byte[] eviPic) {
		SignResult commentResult = new SignResult();
		commentResult.eviPic = eviPic;
	}

	@Override
	public void onConfirm() {
		CommentObj sign = this.activity.comment;
		ConfigManager config = this.activity.configManager;

		if (SignActivity.mCommitmentApi != null && sign != null) {

			sign.signature = SignActivity.mCommitmentApi.getBitmap2();
			// The result carries an immutable ARGB_8888 copy, separate from the bitmap that gets
			// encoded.
			Bitmap tmp = sign.signature.copy(Bitmap.Config.ARGB_8888, false);
			this.activity.uiCache.put(this.activity.signIndex, SignActivity.mCommitmentApi.getSpans());

			config.setBitmapBuffer(SignActivity.mCommitmentApi.getScrollableBitmap());

			SignRule rule = sign.SignRule;
			int w = tmp.getWidth();
			int h = tmp.getHeight();
			rule.convertPixelsToUnit(config, w, h);
			sign.ImageSize.convertPixelsToUnit(config, w, h);
			sign.encodeSignatureImage();

			// The listener is only tested here, not called. With no listener set, no result is
			// queued even though the image was encoded.
			if (SignActivity.mSignatureResultListener != null) {
				SignResult commentResult = new SignResult();
				commentResult.signIndex = activity.signIndex;
				commentResult.signType = SignatureType.SIGN_TYPE_COMMENT;
				commentResult.resultCode = 0;
				commentResult.signature = tmp;
				activity.signResults.add(commentResult);
			}
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onDismiss() {

	}
}
