// Stand-in for the apollo client library's com.calnelor.apollo.client.netty.IMessageListener
// (same role as 044_sdk's com.calnelor.janus.pubsub.sdk.IMessageListener).
package com.calnelor.apollo.client.netty;

import com.calnelor.apollo.msg.SealedMessage;

public interface IMessageListener {

    boolean onMessage(SealedMessage message);
}
