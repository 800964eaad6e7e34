/*
 * Mapper for replay task details. It inserts and updates lists of details, serves paged searches
 * and their totals through the same query DTO, and updates per-task counts and execute status.
 */
package com.calnelor.janus.message.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.common.dto.query.QMessageReplayDetailDTO;
import com.calnelor.janus.message.entity.MessageReplayDetail;

import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Param;

/**
 * 消息回放任务
 *
 */
public interface MessageReplayDao extends BaseMapper<MessageReplayDetail> {

    /**
     *  批量新增
     *
     * @param messageReplayDetails
     */
    void addBatchMessageReplayDetails(@Param("list") List<MessageReplayDetail> messageReplayDetails);

    /**
     * 分页查询
     *
     * @param query
     * @return
     */
    List<MessageReplayDetail> findPageByConditions(@Param("query") QMessageReplayDetailDTO query);

    /**
     * 根据条件统计总数
     *
     * @param query
     * @return
     */
    Long countByConditions(@Param("query") QMessageReplayDetailDTO query);

    /**
     * 根据Id修改状态
     *
     * @param replayDetails
     */
    void updateBatchMessageReplayDetails(@Param("list") List<MessageReplayDetail> replayDetails);

    /**
     * Takes its list under the name "list", like the other batch update, but is a separate
     * statement for detail rows that failed.
     */
    void updateBatchErrMessageReplayDetails(@Param("list") List<MessageReplayDetail> replayDetails);

    /**
     * Works on one task, identified by the id bound as taskId.
     */
    void updateMessageSuccCount(@Param("taskId") String taskId);

    void updateReplayTaskExecuteStatus(Set<String> batch);
}
