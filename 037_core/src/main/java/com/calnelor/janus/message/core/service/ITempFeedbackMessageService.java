/*
 * MyBatis-Plus CRUD service for TempFeedbackMessage records. It adds a query that yields
 * NeedRemoveAckMessageDTO entries for messages whose ack is to be removed.
 */
package com.calnelor.janus.message.core.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.calnelor.janus.message.common.dto.api.NeedRemoveAckMessageDTO;
import com.calnelor.janus.message.entity.TempFeedbackMessage;

import java.util.List;

public interface ITempFeedbackMessageService extends IService<TempFeedbackMessage> {

    /**
     * 查询需要移除ack的消息
     * @return
     */
    List<NeedRemoveAckMessageDTO> queryNeedRemoveAckMessages();
}
