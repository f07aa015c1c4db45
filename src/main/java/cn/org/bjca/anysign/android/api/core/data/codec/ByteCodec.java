/*
 * Base64-encodes raw evidence bytes into one string.
 */
package cn.org.bjca.anysign.android.api.core.data.codec;

import android.util.Base64;

/**
 * 证据原始数据的编码。
 */
public class ByteCodec {
	public static String encode(byte[] data) {
		// NO_WRAP keeps the output free of line breaks.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
