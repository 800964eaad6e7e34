package com.calnelor.janus.message.sdk;

import com.calnelor.janus.message.common.dto.ResponseMessage;

/**
 * @FileName: IMessageListener.java
 * @Description: 消息接收监听器
 */
public interface IMessageListener {

    /**
     * 订阅消息接收
     * @param responseMessage
     */
    void onMessage(ResponseMessage responseMessage);
}
