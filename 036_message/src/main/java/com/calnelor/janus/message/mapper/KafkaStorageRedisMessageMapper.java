package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.KafkaStorageRedisMessage;

import java.util.List;

/**
 * <p>
  * Mapper 接口
 * </p>
 *
 */
public interface KafkaStorageRedisMessageMapper extends BaseMapper<KafkaStorageRedisMessage> {

    /**
     * 批量新增RedisStorage数据
     *
     * @param storageRedisMessages
     */
    void addBatch(List<KafkaStorageRedisMessage> storageRedisMessages);
}
