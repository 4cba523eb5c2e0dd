package com.raldefen.common.core.exception;

/**
 * Unchecked error for failures of the system itself, such as a missing algorithm or a bad call.
 */
public class SystemException extends RuntimeException {
	public SystemException(String message) {
		super(message);
	}

	public SystemException(String message, Throwable cause) {
		super(message, cause);
	}

	public SystemException(Throwable cause) {
		super(cause);
	}
}
