package com.calnelor.janus.message.core.exception;

/**
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
public class DuplicationException extends RuntimeException {

	private static final long serialVersionUID = 4161299998151198599L;

	public DuplicationException(String message) {
		super(message);
	}
}
