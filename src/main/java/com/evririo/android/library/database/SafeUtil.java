/*
 * Static helpers that turn null wrapper values and strings into defaults: zero, an empty string or
 * false.
 */
package com.evririo.android.library.database;

import com.evririo.android.mlm.model.ContactWrapper;

import java.util.Collection;

public final class SafeUtil {

	public static double safeDouble(Double value) {
		return value == null ? 0 : value;
	}

	public static int safeInteger(Integer value) {
		return value == null ? 0 : value;
	}

	public static float safeFloat(Float value) {
		return value == null ? 0 : value;
	}

	public static long safeLong(Long value) {
		return value == null ? 0 : value;
	}

	public static String safeString(String value) {
		return value == null ? "" : value;
	}

	/**
	 * A value made only of spaces counts as empty, because it is trimmed before the comparison.
	 */
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.trim().equals("");
	}

	/**
	 * Only collections of ContactWrapper are accepted; other element types do not compile.
	 */
	public static boolean isCollectionNotEmpty(
			Collection<ContactWrapper> collection) {
		return collection != null && !collection.isEmpty();
	}

	public static boolean safeBoolean(Boolean favourite) {
		return favourite != null ? favourite : false;
	}

}
