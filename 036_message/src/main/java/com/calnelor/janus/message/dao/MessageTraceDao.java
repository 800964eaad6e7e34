/*
 * Mapper for message trace rows. It adds a batch insert, a total count and a paged search, which
 * both take the same QMessageTraceDTO, and a list of table names.
 */
package com.calnelor.janus.message.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.common.dto.query.QMessageTraceDTO;
import com.calnelor.janus.message.entity.MessageTrace;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 消息轨迹
 *
 */
public interface MessageTraceDao extends BaseMapper<MessageTrace> {

    void addBatch(List<MessageTrace> messageTraceList);

    /**
     * 根据条件统计总数
     *
     * @param query
     * @return
     */
    Integer countByConditions(@Param("query") QMessageTraceDTO query);

    /**
     * 分页查询
     *
     * @param query
     * @return
     */
    List<MessageTrace> findPageByConditions(@Param("query") QMessageTraceDTO query);

    /**
     * Takes no arguments and returns names as plain strings.
     */
    List<String> queryHadTable();
}
