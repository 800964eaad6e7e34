package com.calnelor.janus.message.core.exception;

/**
 * Unchecked exception with a message and its own fixed serialVersionUID for serialization.
 */
public class NoPermissionException extends RuntimeException {

	private static final long serialVersionUID = 3389857462571862369L;

	public NoPermissionException(String message) {
		super(message);
	}
}
