/*
 * Computes the MD5 digest of a string's UTF-8 bytes, either as the raw 16 bytes or as 32 lowercase
 * hex characters.
 */
package com.mitavik.xs123.Utilstools;

import java.security.MessageDigest;

/**
 * 接口签名（MD5）
 */
public class EncryptHelper {

	public static byte[] encryptMD516(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String encryptMD5(String text) {
		StringBuilder hex = new StringBuilder();
		for (byte b : encryptMD516(text)) {
			// Masking gives an int from 0 to 255, so each byte prints as exactly two digits; for
			// example, byte -16 becomes "f0".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
