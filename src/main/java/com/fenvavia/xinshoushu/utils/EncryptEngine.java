/*
 * AES with a key derived from a passphrase. decrypt expects exactly the layout encrypt writes: a
 * fresh 16-byte IV followed by the ciphertext.
 */
package com.fenvavia.xinshoushu.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 以口令加解密数据：AES/CBC/PKCS5Padding，密钥为口令的 SHA-256，随机 IV 放在密文前。
 */
public class EncryptEngine {
	private static final String ALG = "AES/CBC/PKCS5Padding";

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(ALG);
		cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(data);
		// Example: 20 bytes of data pad to 32, giving 16 + 32 = 48 output bytes.
		byte[] out = Arrays.copyOf(iv, 16 + body.length);
		System.arraycopy(body, 0, out, 16, body.length);
		return out;
	}

	/**
	 * 口令不对时抛出异常。
	 */
	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(ALG);
		cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(data, 0, 16));
		// Input shorter than 16 bytes cannot hold the IV and makes the IV spec or doFinal throw.
		return cipher.doFinal(data, 16, data.length - 16);
	}

	private static SecretKeySpec keyOf(byte[] key) throws Exception {
		// The 32-byte SHA-256 digest gives an AES-256 key for a passphrase of any length.
		return new SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key), "AES");
	}
}
