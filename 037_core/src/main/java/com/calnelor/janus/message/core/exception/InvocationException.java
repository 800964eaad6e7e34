package com.calnelor.janus.message.core.exception;

/**
 * Unchecked exception holding just a message; nothing else is recorded.
 */
public class InvocationException extends RuntimeException {


	public InvocationException(final String message) {
		super(message);
	}
}
