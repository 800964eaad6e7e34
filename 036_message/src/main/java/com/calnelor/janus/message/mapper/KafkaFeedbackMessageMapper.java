package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.entity.KafkaFeedbackMessage;

import java.util.List;

/**
 * <p>
  * Mapper 接口
 * </p>
 *
 */
public interface KafkaFeedbackMessageMapper extends BaseMapper<KafkaFeedbackMessage> {
    /**
     * 批量新增Feedback数据
     *
     * @param feedbackMessages
     */
    void addBatch(List<KafkaFeedbackMessage> feedbackMessages);
}
