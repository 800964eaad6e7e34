// Stand-in for the apollo event library's com.calnelor.apollo.event.core.IMessageListener: handles the messages
// of one requestName that JanusDisruptorServer hands on.
package com.calnelor.apollo.event.core;

import com.calnelor.apollo.msg.SealedMessage;

public interface IMessageListener {

    void onMessage(SealedMessage sealedMessage);
}
