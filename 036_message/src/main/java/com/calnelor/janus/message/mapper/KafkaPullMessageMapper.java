package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.KafkaPullMessage;

import java.util.List;

/**
 * <p>
  * Mapper 接口
 * </p>
 *
 */
public interface KafkaPullMessageMapper extends BaseMapper<KafkaPullMessage> {
    /**
     * 批量新增PUll数据
     *
     * @param pullMessages
     */
    void addBatch(List<KafkaPullMessage> pullMessages);

}
