/*
 * Null-or-zero-length test; a string of spaces counts as not empty.
 */
package com.mitavik.xs123.Utilstools;

public class StringHelper {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}
}
