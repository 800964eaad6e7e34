/*
 * Contract for handling one received message, identified by its message id; implementations may
 * throw.
 */
package com.calnelor.janus.message.core.mq;

import com.calnelor.janus.message.common.dto.ResponseMessage;

public interface XMessageProcessor {

    void process(String messageId, ResponseMessage xMessage) throws Exception;

}
