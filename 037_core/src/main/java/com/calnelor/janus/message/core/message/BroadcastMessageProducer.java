package com.calnelor.janus.message.core.message;

/**
 * Contract for publishing a method-call request to other running instances.
 */
public interface BroadcastMessageProducer {

	void send(MethodRequest methodRequest);
}
