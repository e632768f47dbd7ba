/*
 * Encrypts and decrypts strings with DES under a fixed built-in key. Text goes UTF-8, then cipher,
 * then Base64 one way, and the reverse the other. A fresh Cipher is built for every call.
 */
package com.mitavik.xs123.Utilstools;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 接口约定的DES加密（ECB，PKCS5填充，Base64输出）
 */
public class DesUtil {
	private static final String KEY = "xs123key";

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		return cipher;
	}

	public static String DESencrypt(String text) {
		try {
			// PKCS5 pads to whole 8-byte blocks, so 5 input bytes become 8 cipher bytes (12 Base64
			// chars) and 8 bytes become 16 (24 chars). Any failure is rethrown unchecked.
			return new String(Base64.encode(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8"))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String DESdecrypt(String text) throws Exception {
		// Unlike encryption, errors such as malformed Base64 or bad padding reach the caller as
		// checked exceptions.
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(android.util.Base64.decode(text, android.util.Base64.NO_WRAP)), "UTF-8");
	}
}
