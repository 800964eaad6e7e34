package com.calnelor.janus.message.portal.processor.exception;

/**
 * 消息处理节点异常
 */
public class ProcessException extends RuntimeException {

    public ProcessException(String message) {
        super(message);
    }

    public ProcessException(String message, Throwable cause) {
        super(message, cause);
    }
}
