package com.calnelor.janus.message.core.exception;

/**
 * Unchecked exception carrying a message, without any cause or extra fields.
 */
public class RateLimitException extends RuntimeException {

	public RateLimitException(final String message) {
		super(message);
	}
}
