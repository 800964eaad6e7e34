/*
 * Mapper for message send statistics, which mirrors the consumer statistics mapper for batch
 * writes, count queries, code lookups and time-window summaries.
 */
package com.calnelor.janus.message.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.common.dto.api.QueryMessageCountDTO;
import com.calnelor.janus.message.entity.MessageStatistics;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 消息发送次数日志
 *
 */
public interface MessageStatisticsDao extends BaseMapper<MessageStatistics> {

    void addBatch(List<MessageStatistics> messageStatistics);

    /**
     * The query DTO, bound as "query", is also the type of each returned row.
     */
    List<QueryMessageCountDTO> queryMessageCount(@Param("query") QueryMessageCountDTO query);

    Integer messageCountWithActualTime(@Param("query") QueryMessageCountDTO query);

    /**
     * Returns code strings for the key bound as pubAppKey.
     */
    List<String> queryPubCodeByPubAppKey(@Param("pubAppKey") String pubAppKey);

    /**
     * Both dates are bound by name for the window query.
     */
    List<QueryMessageCountDTO> queryMessageCountWithTime(@Param("startTime") Date startTime, @Param("endTime") Date endTime);

}
