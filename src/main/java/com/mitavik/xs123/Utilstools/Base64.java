/*
 * Encodes bytes as standard Base64 on a single line (NO_WRAP adds no line breaks) and returns the
 * characters.
 */
package com.mitavik.xs123.Utilstools;

/**
 * Base64编码
 */
public class Base64 {

	public static char[] encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP).toCharArray();
	}
}
