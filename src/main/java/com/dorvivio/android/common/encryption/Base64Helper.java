/*
 * Decodes Base64 text held in a slice of a char array, using Android's Base64 with its default
 * flags.
 */
package com.dorvivio.android.common.encryption;

import android.util.Base64;

public class Base64Helper {

	/**
	 * The bytes of the Base64 text in[offset .. offset + length).
	 */
	public static byte[] decode(char[] in, int offset, int length) {
		return Base64.decode(new String(in, offset, length), Base64.DEFAULT);
	}
}
