/*
 * Declares the MessageStatistics service. It covers a batch insert, and count queries over
 * QueryMessageCountDTO on the send and consume sides. Each side has a list-returning query and an
 * Integer-returning WithActualTime variant. It also covers event code lookups by app key and three
 * Date-taking statistics jobs.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.api.QueryMessageCountDTO;
import com.calnelor.janus.message.entity.MessageStatistics;

import java.util.Date;
import java.util.List;

/**
 * 服务类
 *
 */
public interface IMessageStatisticsService extends IService<MessageStatistics> {

    void addBatch(List<MessageStatistics> messageStatisticsList);

    List<QueryMessageCountDTO> queryMessageCount(QueryMessageCountDTO queryMessageCountDTO);

    /**
     * 当前实时时间计算消息发送数量
     * @param queryMessageCountDTO
     * @return
     */
    Integer messageCountWithActualTime(QueryMessageCountDTO queryMessageCountDTO);

    /**
     * 根据渠道的pubKey 获取所属的消息事件编码 list
     * @param pubAppKey
     * @return
     */
    List<String> queryPubCodeByPubAppKey(String pubAppKey);

    /**
     * Consume-side counterpart of queryMessageCount, taking the same DTO and returning a list of
     * it.
     */
    List<QueryMessageCountDTO> queryMessageConsumeCount(QueryMessageCountDTO queryMessageCountDTO);

    /**
     * 当前实时时间计算消息推送数量
     * @param queryMessageCountDTO
     * @return
     */
    Integer messageConsumeCountWithActualTime(QueryMessageCountDTO queryMessageCountDTO);

    /**
     * Consume-side counterpart of queryPubCodeByPubAppKey, returning a list of String codes for
     * one key.
     */
    List<String> queryConsumePubCodeByPubAppKey(String subAppKey);

    /**
     * Same three Date-taking jobs as those declared by IMessageConsumerStatisticsService.
     */
    void statisticsLastDayMessageCount(Date beforeDate);
    void statisticsCurrentYearMessageCount(Date beforeDate);
    void statisticsCurrentMonthMessageCount(Date beforeDate);
}
