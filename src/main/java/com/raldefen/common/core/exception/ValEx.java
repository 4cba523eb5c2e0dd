package com.raldefen.common.core.exception;

/**
 * Unchecked validation error: a required value is missing or a value is invalid.
 */
public class ValEx extends RuntimeException {
	public ValEx(String message) {
		super(message);
	}
}
