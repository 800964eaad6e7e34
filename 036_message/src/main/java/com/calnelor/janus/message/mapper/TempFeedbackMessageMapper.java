package com.calnelor.janus.message.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.janus.message.common.dto.api.NeedRemoveAckMessageDTO;
import com.calnelor.janus.message.entity.TempFeedbackMessage;

import java.util.List;

/**
 * 临时反馈消息表
 */
public interface TempFeedbackMessageMapper extends BaseMapper<TempFeedbackMessage> {
    //反馈消息批量入库
    void addBatch(List<TempFeedbackMessage> list);

    //查询待移除确认的反馈消息
    List<NeedRemoveAckMessageDTO> queryNeedRemoveAckMessages();
}
