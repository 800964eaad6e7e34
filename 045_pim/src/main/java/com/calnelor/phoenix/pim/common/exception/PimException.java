package com.calnelor.phoenix.pim.common.exception;

/**
 * 发票池业务异常
 */
public class PimException extends RuntimeException {

    public PimException(String message) {
        super(message);
    }

    public PimException(String message, Throwable cause) {
        super(message, cause);
    }
}
