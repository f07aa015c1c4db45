/*
 * Forwards OnConfirmListener callbacks to the SingleInputView it was built with: onConfirm calls
 * singleConfirm, while onDismiss and onCancel do nothing.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.Interface.OnConfirmListener;
import cn.org.bjca.anysign.android.api.core.domain.SignResult;

final class SingleInputConfirmListener implements OnConfirmListener{
	
	private SingleInputView singleInputView;
		
	SingleInputConfirmListener(SingleInputView singleInputView){
		this.singleInputView = singleInputView;
	}
	
	@Override
	public final void onConfirm() {
		singleInputView.singleConfirm();
	}

	@Override
	public final void onCameraConfirm(int type, byte[] eviPic) {
		SignResult result = new SignResult();
		result.eviPic = eviPic;
	}

	@Override
	public final void onDismiss() {
	}

	@Override
	public final void onCancel() {
	}



}
