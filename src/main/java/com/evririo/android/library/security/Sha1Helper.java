/*
 * Hashes text with SHA-1 and writes the 20-byte digest as hex.
 */
package com.evririo.android.library.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Helper {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * SHA-1 of the UTF-8 bytes of text, as 40 lowercase hex digits.
	 */
	public static String sha1(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// A byte is signed, so "& 0x0f" drops the sign bits of the shift: 0xA5 (-91) gives
				// 'a', then '5'.
				hex.append(HEX_DIGITS[(b >> 4) & 0x0f]);
				hex.append(HEX_DIGITS[b & 0x0f]);
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// SHA-1 is an algorithm every Java platform must provide.
			throw new IllegalStateException(e);
		}
	}
}
