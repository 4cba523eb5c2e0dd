package com.raldefen.common.core.type;

/**
 * Converts loosely typed values, such as those of a property bag, to the types asked for.
 */
public class TypeUtils {
	public static String toString(Object value) {
		return value == null ? null : value.toString();
	}

	public static boolean toBoolean(Object value) {
		return value != null && "true".equalsIgnoreCase(value.toString().trim());
	}

	public static Integer toInteger(Object value) {
		return value == null ? null : Integer.valueOf(value.toString().trim());
	}
}
