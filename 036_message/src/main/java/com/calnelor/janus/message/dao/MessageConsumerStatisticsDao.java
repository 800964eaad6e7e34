/*
 * Mapper for consumer statistics rows, which adds list-taking methods for batch writes, count
 * queries, code lookups and time-window summaries to the inherited CRUD.
 */
package com.calnelor.janus.message.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.common.dto.api.QueryMessageCountDTO;
import com.calnelor.janus.message.entity.MessageConsumerStatistics;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 消息消费次数日志
 *
 */
public interface MessageConsumerStatisticsDao extends BaseMapper<MessageConsumerStatistics> {

    void addBatch(List<MessageConsumerStatistics> consumerStatistics);

    /**
     * The same DTO type is both the filter, bound as "query", and the type of each result row.
     */
    List<QueryMessageCountDTO> queryMessageConsumeCount(@Param("query") QueryMessageCountDTO query);

    Integer messageConsumeCountWithActualTime(@Param("query") QueryMessageCountDTO query);

    /**
     * Returns a list of code strings for the key bound as subAppKey.
     */
    List<String> queryConsumePubCodeByPubAppKey(@Param("subAppKey") String subAppKey);

    /**
     * The start and end dates are bound as startTime and endTime.
     */
    List<QueryMessageCountDTO> queryMessageCountWithTime(@Param("startTime") Date startTime, @Param("endTime") Date endTime);
}
