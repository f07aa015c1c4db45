/*
 * Runnable posted onto a camera preview so that face detection is switched on when the preview's
 * message queue runs it, not while the view is being built.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.plugin.pcore.camera.Preview;

final class PreviewFaceDetectionTask implements Runnable {
	PreviewFaceDetectionTask(SignatureDialog dialog,
			Preview preview) {

		this.preview = preview;
	}
	@Override
	public final void run() {
		this.preview.setFaceDetection(true);
	}
	 private SignatureDialog dialog;
	private final Preview preview;

}
