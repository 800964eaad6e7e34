/*
 * Mapper for message rows, which adds a batch write and a lookup that returns a set of message ids
 * matched through trace data.
 */
package com.calnelor.janus.message.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.dto.MbMessage;
import com.calnelor.janus.message.dto.MessageIdQueryDto;
import com.calnelor.janus.message.entity.Message;

import java.util.List;
import java.util.Set;

/**
 * 消息
 *
 */
public interface MessageDao extends BaseMapper<Message> {
    /**
     * Takes MbMessage items, the Message subtype that also carries a receipt handle.
     */
    void addBatch(List<MbMessage> mbMessageList);

    /**
     * 根据trace的ID获取message，用于消息轨迹查询
     *
     * @param dto
     * @return
     */
    Set<Long> getMessageIdsFromTrace(MessageIdQueryDto dto);
}
