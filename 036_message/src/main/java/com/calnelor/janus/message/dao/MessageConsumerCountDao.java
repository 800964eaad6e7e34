/*
 * Mapper for consumer count entities, with a list-taking addBatch beside the inherited BaseMapper
 * methods.
 */
package com.calnelor.janus.message.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.MessageConsumerCount;

import java.util.List;

public interface MessageConsumerCountDao extends BaseMapper<MessageConsumerCount> {
    void addBatch(List<MessageConsumerCount> list);
}
