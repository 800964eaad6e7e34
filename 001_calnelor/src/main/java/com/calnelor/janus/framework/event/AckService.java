package com.calnelor.janus.framework.event;

import com.calnelor.apollo.msg.SealedMessage;

/**
 * 回执发送接口
 */
public interface AckService {
    /**
     * 回执发送
     * @param sealedMessage
     * @param ackTuple
     */
    void sendAck(SealedMessage sealedMessage, AckTuple<Boolean,String> ackTuple);
}
