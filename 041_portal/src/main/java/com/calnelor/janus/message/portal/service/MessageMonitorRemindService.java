/*
 * Declares a backlog warning check that runs for one consumer application key.
 */
package com.calnelor.janus.message.portal.service;

public interface MessageMonitorRemindService {

    /**
     * 发送kafka消息监控提醒
     * @param subAppKey 消费者应用key
     */
    void sendKafkaMessageMonitorRemind(String subAppKey);
}
