/*
 * Confirm listener for a SignActivity whose only state is that activity. Confirm is passed on to
 * the activity's singleConfirm, and cancel and dismiss have empty bodies.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;

final class SingleConfirmListener implements OnConfirmListener {
	private SignActivity activity;

	SingleConfirmListener(SignActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCameraConfirm(int commentIndex, byte[] eviPic) {
		SignResult commentResult = new SignResult();
		commentResult.eviPic = eviPic;
	}

	@Override
	public void onConfirm() {
		activity.singleConfirm();
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onDismiss() {

	}

}
