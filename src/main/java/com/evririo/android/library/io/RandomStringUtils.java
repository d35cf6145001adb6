/*
 * Builds strings of random ASCII letters, using one Random shared by all calls.
 */
package com.evririo.android.library.io;

import java.util.Random;

public class RandomStringUtils {

	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private static final Random random = new Random();

	/**
	 * count random letters from a-z and A-Z.
	 */
	public static String randomAlphabetic(int count) {
		StringBuilder builder = new StringBuilder(count);
		for (int i = 0; i < count; i++) {
			// Each letter comes uniformly from the 52 in LETTERS; a count of 0 gives an empty
			// string.
			builder.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
		}
		return builder.toString();
	}
}
