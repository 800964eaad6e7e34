/*
 * Callback that receivers implement to handle a SealedMessage, returning a boolean result.
 */
package com.calnelor.janus.pubsub.sdk;

import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

public interface IMessageListener {
	
	boolean onMessage(SealedMessage message);
	
}
