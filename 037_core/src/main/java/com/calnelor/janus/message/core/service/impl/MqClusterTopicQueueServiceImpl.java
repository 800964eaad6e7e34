/*
 * Manages the topic-queue rows of MQ clusters and caches the valid ones grouped by cluster code.
 * afterPropertiesSet runs at startup and in both refresh methods; it loads all valid rows and
 * regroups them by mq_cluster_code. findByClusterCodeInCache serves from that map, and on a miss
 * or an empty group it queries the database and stores the result under the code. findMaxNum scans
 * all rows, valid or not, for the largest serial number.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.QueryPage;
import com.calnelor.janus.message.core.annotation.Broadcast;
import com.calnelor.janus.message.core.service.Cacheable;
import com.calnelor.janus.message.core.service.IMqClusterTopicQueueService;
import com.calnelor.janus.message.entity.MqClusterTopicQueue;
import com.calnelor.janus.message.mapper.MqClusterTopicQueueMapper;
import com.calnelor.janus.message.uitls.PageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.stereotype.Service;

/**
 * MQ集群Queue表
 */
@Service
public class MqClusterTopicQueueServiceImpl extends ServiceImpl<MqClusterTopicQueueMapper, MqClusterTopicQueue> implements IMqClusterTopicQueueService, Cacheable, InitializingBean {

    /**
     * The last loaded valid rows, from which the map below is built.
     */
    List<MqClusterTopicQueue> clusterTopicQueues = new ArrayList<>();

    /**
     * Maps each cluster code to its valid topic queues. findByClusterCodeInCache also writes to it
     * on a miss, so entries can appear between reloads.
     */
    Map<String, List<MqClusterTopicQueue>> clusterCode2Topics = new HashMap<>();

    @Override
    public PageUtils queryPage(QueryPage queryPage, MqClusterTopicQueue query) {
        // Cluster code is matched exactly and name by SQL LIKE, each only when non-blank. Only
        // valid rows are returned, newest first.
        IPage<MqClusterTopicQueue> page = this.page(
                queryPage.getPageDTO(),
                new QueryWrapper<MqClusterTopicQueue>()
                        .eq(StringUtils.isNotBlank(query.getMqClusterCode()), "mq_cluster_code", query.getMqClusterCode())
                        .like(StringUtils.isNotBlank(query.getName()), "name", query.getName())
                        .orderByDesc("created_time")
                        .eq("is_valid", 1)
        );

        return new PageUtils(page);
    }

    @Override
    public List<MqClusterTopicQueue> findByClusterCodeAndIsValid(String mqClusterCode) {
        // A blank code drops the cluster filter and returns the valid rows of every cluster.
        return this.list(new QueryWrapper<MqClusterTopicQueue>()
                .eq(StringUtils.isNotBlank(mqClusterCode), "mq_cluster_code", mqClusterCode)
                .eq("is_valid", 1)
        );
    }

    @Override
    public List<MqClusterTopicQueue> findByClusterCodeInCache(String mqClusterCode) {
        List<MqClusterTopicQueue> topicQueues = clusterCode2Topics.get(mqClusterCode);
        // An empty result is still stored, but because the check is on emptiness, a code with no
        // queues goes to the database again on every call.
        if (CollectionUtils.isEmpty(topicQueues)) {
            topicQueues = this.findByClusterCodeAndIsValid(mqClusterCode);
            if (CollectionUtils.isEmpty(topicQueues)) {
                log.error("没有获取到topicQueues");
            }
            clusterCode2Topics.put(mqClusterCode, topicQueues);
        }
        return topicQueues;
    }

    /**
     * Sets is_lock on the row with this id, without checking that the row exists or is valid.
     */
    @Override
    public void enable(String id, Integer isLock) {
        this.update(new UpdateWrapper<MqClusterTopicQueue>().set("is_lock", isLock).eq("id", id));
    }

    @Override
    public Integer findMaxNum() {
        // Reads every row with no filter. The largest serial number is the last element after
        // sorting, so serials 3, 7 and 5 give 7. No rows gives 0.
        List<MqClusterTopicQueue> topicQueues = baseMapper.selectList(null);
        if (CollectionUtils.isEmpty(topicQueues)) {
            return 0;
        }else{
            List<Integer> collect = topicQueues.stream().map(MqClusterTopicQueue::getSerialNumber).collect(Collectors.toList());
            Integer[] nums = new Integer[collect.size()];
            collect.toArray(nums);
            Arrays.sort(nums);
            return nums[collect.size() - 1];
        }
    }

    @Override
    @Broadcast
    public void refreshCache() {
        afterPropertiesSet();
    }

    @Override
    public void refreshCachePeriodically() {
        afterPropertiesSet();
    }

    @Override
    public synchronized void afterPropertiesSet() {
        clusterTopicQueues = baseMapper.selectList(new QueryWrapper<MqClusterTopicQueue>().eq("is_valid", 1));
        // When no valid rows are found, the previous map is kept rather than cleared.
        if(CollectionUtils.isNotEmpty(clusterTopicQueues)){
            clusterCode2Topics = clusterTopicQueues.stream()
                    .collect(Collectors.groupingBy(MqClusterTopicQueue::getMqClusterCode));
        }
    }
}
