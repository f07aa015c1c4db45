/*
 * Camera agent tied to a signature dialog's preview; the constructor passes only the Preview to
 * the BaseCameraAgent superclass.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.BaseCameraAgent;
import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

final class PreviewCameraAgent extends BaseCameraAgent {

	PreviewCameraAgent(SignatureDialog dialog, Preview preview) {
		super(preview);
	}

	private SignatureDialog dialog;

}
