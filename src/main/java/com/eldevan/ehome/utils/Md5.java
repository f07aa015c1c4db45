/*
 * Hex MD5 helpers. The byte version formats each digest byte, the String version hashes the
 * string's UTF-8 bytes, and the instance methods hash their inputs joined in a fixed order.
 */
package com.eldevan.ehome.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具类
 */
public class Md5 {

	public static String Md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// Masking plus %02x gives two lowercase digits per byte, e.g. -1 becomes ff and 10
				// becomes 0a, so the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String Md5(String str) {
		try {
			return Md5(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getMD5ofStr(String str) {
		return Md5(str);
	}

	/**
	 * 签名MD5、压缩包MD5与时间拼接后加密
	 */
	public String md5Encode(String apkMD5, String zipMD5, String time) {
		return Md5(apkMD5 + zipMD5 + time);
	}

	/**
	 * 服务器返回标志与时间拼接后加密
	 */
	public String md5Flag(String flag, String time) {
		return Md5(flag + time);
	}
}
