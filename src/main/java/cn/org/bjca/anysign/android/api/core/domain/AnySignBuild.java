package cn.org.bjca.anysign.android.api.core.domain;

/**
 * Holds SDK-wide constants: the data-package cipher transformation and the signature image scale
 * used on lower-density screens.
 */
public class AnySignBuild {
	/**
	 * 数据包加密算法，见 GenUtil。
	 */
	public static final String Default_Cert_EncAlg = "AES/CBC/PKCS5Padding";
	/**
	 * 屏幕密度比低于 2.9 时签名图片的缩放比例。
	 */
	public static final float SIG_SCALE_RATIO = 0.5f;
}
