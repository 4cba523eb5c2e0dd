/*
 * Small static helpers for copying lists, picking the first non-null or non-blank value, and URL
 * encoding.
 */
package com.raldefen.common.core.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Dtils {
	/**
	 * Copies into a new ArrayList, so later changes to either list don't reach the other.
	 */
	public static <T> List<T> listOf(Collection<T> items) {
		return new ArrayList<>(items);
	}

	@SafeVarargs
	public static <T> T firstNotNull(T... values) {
		for (T value : values) {
			if (value != null) {
				return value;
			}
		}

		return null;
	}

	/**
	 * Null, empty and whitespace-only strings are skipped; returns null when every value is blank
	 * or none are given.
	 */
	public static String firstNotBlank(String... values) {
		for (String value : values) {
			if (!isBlank(value)) {
				return value;
			}
		}

		return null;
	}

	public static boolean isBlank(String value) {
		return value == null || value.isBlank();
	}

	public static String urlEncode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
