/*
 * Callback receiving a business acknowledgement result and message, returning a boolean.
 */
package com.calnelor.janus.framework.event;

/**
 * 業務回執接收方接口
 */
@FunctionalInterface
public interface IBusinessAckListener {

    boolean receiveBusinessAck(boolean ackResult, String msg);
}
