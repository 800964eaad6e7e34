package com.calnelor.phoenix.pim.common.exception;

/**
 * 发票池业务异常
 */
public class PimCustomException extends RuntimeException {

    public PimCustomException(String message) {
        super(message);
    }

    public PimCustomException(String message, Throwable cause) {
        super(message, cause);
    }
}
