package com.calnelor.janus.message.portal.service;

import com.calnelor.janus.message.entity.Message;

/**
 * 回调
 */
public interface CallbackService {

    /**
     * 执行回调
     * @param message 消息体
     * @param subAppKey 订阅应用key
     * @param url 回调地址
     * @param receiptHandle 确认消息
     */
    void call(Message message,String subAppKey,String url,String receiptHandle);
}
