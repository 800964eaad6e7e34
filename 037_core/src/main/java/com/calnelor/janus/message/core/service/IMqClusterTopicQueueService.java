/*
 * Declares the MqClusterTopicQueue service: paged listing, queue lists per cluster code in plain
 * and InCache forms, and enabling by topic queue code with an Integer flag.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.entity.MqClusterTopicQueue;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 *

 */
public interface IMqClusterTopicQueueService extends IService<MqClusterTopicQueue> {

    PageUtils queryPage(QueryPage queryPage, MqClusterTopicQueue mqClusterTopicQueue);

    List<MqClusterTopicQueue> findByClusterCodeAndIsValid(String clusterCode);

    List<MqClusterTopicQueue> findByClusterCodeInCache(String clusterCode);

    void enable(String mqTopicQueueCode, Integer isValid);

    /**
     * Returns a boxed Integer, and unboxing a null result into an int would throw
     * NullPointerException.
     */
    Integer findMaxNum();
}
