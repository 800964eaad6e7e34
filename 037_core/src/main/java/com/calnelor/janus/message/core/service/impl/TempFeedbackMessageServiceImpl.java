/*
 * Reads temporary feedback message rows: basic persistence comes from the MyBatis-Plus base class,
 * and queryNeedRemoveAckMessages returns the mapper query's acknowledgement records unchanged.
 */
package com.calnelor.janus.message.core.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.janus.message.common.dto.api.NeedRemoveAckMessageDTO;
import com.calnelor.janus.message.core.service.ITempFeedbackMessageService;
import com.calnelor.janus.message.entity.TempFeedbackMessage;
import com.calnelor.janus.message.mapper.TempFeedbackMessageMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TempFeedbackMessageServiceImpl extends ServiceImpl<TempFeedbackMessageMapper, TempFeedbackMessage> implements ITempFeedbackMessageService {

    /**
     * Injected as a field even though ServiceImpl also exposes the same mapper as baseMapper.
     */
    @Autowired
    private TempFeedbackMessageMapper tempFeedbackMessageMapper;
    @Override
    public List<NeedRemoveAckMessageDTO> queryNeedRemoveAckMessages() {
        return tempFeedbackMessageMapper.queryNeedRemoveAckMessages();
    }
}
