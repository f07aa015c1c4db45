/*
 * Base for camera helpers that share one Preview.
 */
package cn.org.bjca.anysign.android.api.plugin.pcore.camera;

/**
 * 持有相机预览。
 */
public class BaseCameraAgent {
	protected final Preview preview;

	public BaseCameraAgent(Preview preview) {
		this.preview = preview;
	}
}
