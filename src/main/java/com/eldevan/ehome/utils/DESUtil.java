/*
 * Encrypts UTF-8 text with DES in ECB mode, keyed by the first 8 bytes of the UTF-8 key, and
 * returns unwrapped Base64. A key shorter than 8 bytes makes DESKeySpec throw, so null is
 * returned.
 */
package com.eldevan.ehome.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密，结果为Base64字符串；失败返回null
 */
public class DESUtil {

	public static String encrypt(String data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes("UTF-8"))));
			return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
