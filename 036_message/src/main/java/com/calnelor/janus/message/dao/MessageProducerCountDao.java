/*
 * Mapper for producer count entities, with a list-taking addBatch beside the inherited BaseMapper
 * methods.
 */
package com.calnelor.janus.message.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.MessageProducerCount;

import java.util.List;

public interface MessageProducerCountDao extends BaseMapper<MessageProducerCount> {
    void addBatch(List<MessageProducerCount> list);
}
