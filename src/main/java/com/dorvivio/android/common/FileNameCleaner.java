/*
 * Makes a string usable as a file name by putting '_' in place of each forbidden character, e.g.
 * "a/b:c" becomes "a_b_c".
 */
package com.dorvivio.android.common;

public class FileNameCleaner {

	/**
	 * Replaces each character that file systems refuse in a file name (control characters and
	 * \ / : * ? " < > |) with '_'.
	 */
	public static String cleanFileName(String fileName) {
		return fileName.replaceAll("[\\x00-\\x1F\\\\/:*?\"<>|]", "_");
	}
}
