package com.calnelor.janus.commons.dingtalk.exceptions;

/**
 * 钉钉机器人调用异常
 */
public class DingTalkException extends RuntimeException {

    public DingTalkException(String message, Throwable cause) {
        super(message, cause);
    }
}
