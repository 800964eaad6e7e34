package com.calnelor.janus.message.portal.mq.init;

import java.util.Set;

/**
 * 消息队列 初始化接口.
 */
public interface XMQInit {

    /**
     * 获取mqType
     *
     * @return
     */
    String getMqType();

    /**
     * 初始化方法.
     *
     * @param mqInfo mq集群信息
     * @param subOfAppKeys 当前订阅消息的appkey
     * @param matchSubAppKeys 匹配的订阅appkey
     */
    void init(MqInfo mqInfo, Set<String> subOfAppKeys,Set<String> matchSubAppKeys);


}
