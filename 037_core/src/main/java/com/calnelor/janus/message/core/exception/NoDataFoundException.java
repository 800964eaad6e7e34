package com.calnelor.janus.message.core.exception;

/**
 * 数据找不到异常
 */
public class NoDataFoundException extends RuntimeException {

	private static final long serialVersionUID = 3389857462571862367L;

	/**
	 * Unchecked, so callers are not forced to catch or declare it.
	 */
	public NoDataFoundException(String message) {
		super(message);
	}
}
