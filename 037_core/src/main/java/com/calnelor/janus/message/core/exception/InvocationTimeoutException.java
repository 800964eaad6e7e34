package com.calnelor.janus.message.core.exception;

/**
 * Unchecked exception holding only a message, with no cause attached.
 */
public class InvocationTimeoutException extends RuntimeException {

	public InvocationTimeoutException(final String message) {
		super(message);
	}
}
