/*
 * Signature image size in dp. convertPixelsToUnit rounds pixel sizes through
 * ConfigManager.pixelToDp, so 300 px at density 2 becomes 150.
 */
package cn.org.bjca.anysign.android.api.core;

import cn.org.bjca.anysign.android.api.config.ConfigManager;
import com.google.gson.annotations.Expose;

/**
 * 签名图片尺寸，单位 dp。
 */
public class ImageSize {
	@Expose
	public int Width;
	@Expose
	public int Height;

	public ImageSize(int width, int height) {
		Width = width;
		Height = height;
	}

	/**
	 * 以像素为单位的图片宽高换算为 dp。
	 */
	protected final void convertPixelsToUnit(ConfigManager cm, int pxWidth, int pxHeight) {
		Width = cm.pixelToDp(pxWidth);
		Height = cm.pixelToDp(pxHeight);
	}
}
