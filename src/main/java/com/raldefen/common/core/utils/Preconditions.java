/*
 * Static argument checks that throw AssertionError, with a message built from either a bare
 * parameter name or a full sentence. The single-value checks return the value so they can be used
 * inline. The varargs forms take alternating value and name pairs and pass each pair to the
 * matching single-value check through assertVars.
 */
package com.raldefen.common.core.utils;

import com.raldefen.common.core.exception.SystemException;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Map;
import java.util.function.BiConsumer;

public class Preconditions {
	/**
	 * A message without spaces is treated as a parameter name and placed in the template, so
	 * "userId" gives "Parameter [userId] cannot be null"; any message containing a space is used
	 * as given.
	 */
	private static String getMessage(String input, String message) {
		input = input.trim();

		return (input.split(" ").length == 1) ? String.format(message, input) : input;
	}

	public static <T> T assertNotBlank(T value, String message) {
		// The error is built before the checks so every failing branch throws the same one. Blank
		// means null, a whitespace-only string, or an empty map, collection or Object array.
		AssertionError ex = new AssertionError(getMessage(message, "Parameter [%s] cannot be null or blank"));

		if (value == null) {
			throw ex;
		} else if (value instanceof String && ((String) value).trim().length() == 0) {
			throw ex;
		} else if (value instanceof Map && ((Map<?, ?>) value).size() == 0) {
			throw ex;
		} else if (value instanceof Collection && ((Collection<?>) value).size() == 0) {
			throw ex;
		} else if (value instanceof Object[] && ((Object[]) value).length == 0) {
			throw ex;
		}

		return value;
	}

	public static <T> T assertNotNull(T value, String message) {
		if (value == null) {
			throw new AssertionError(getMessage(message, "Parameter [%s] cannot be null"));
		} else {
			return value;
		}
	}

	public static void assertTrue(boolean assertionStatus, String message) {
		if (!assertionStatus) {
			throw new AssertionError(message);
		}
	}

	public static void assertNotNull(Object... params) {
		assertVars((value, message) -> Preconditions.assertNotNull(value, message), params);
	}

	public static void assertNotBlank(Object... params) {
		assertVars((value, message) -> Preconditions.assertNotBlank(value, message), params);
	}

	/**
	 * Null or empty params do nothing, and an odd count throws SystemException before any value is
	 * checked. Example: (id, "id", name, "name") checks id and then name, stopping at the first
	 * failure.
	 */
	private static void assertVars(BiConsumer<Object, String> consumer, Object... params) {
		if (params != null && params.length > 0) {
			if (params.length % 2 != 0) {
				throw new SystemException(MessageFormat.format("assertNotBlank variable params method parameters exactly in multiple of two but supplied parameters length is [{0}]", params.length));
			}

			for (int i = 0; i < params.length; i = i + 2) {
				consumer.accept(params[i], params[i + 1].toString());
			}
		}
	}
}
