/*
 * Turns a batch of consumer acknowledgements into feedback rows and trace records. Each
 * acknowledgement is copied into a TempFeedbackMessage, given a generated id and audit fields, and
 * added to a list. The whole list is then inserted through the mapper in one batch call. After
 * that, the same acknowledgements are passed to the trace handler.
 */
package com.calnelor.janus.message.portal.service.impl;

import com.calnelor.janus.message.common.dto.MessageAck;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.entity.TempFeedbackMessage;
import com.calnelor.janus.message.mapper.TempFeedbackMessageMapper;
import com.calnelor.janus.message.portal.handler.MessageTraceInsertHandler;
import com.calnelor.janus.message.portal.service.AckMessageService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AckMessageServiceImpl implements AckMessageService {

    private static final Logger log = LoggerFactory.getLogger(AckMessageServiceImpl.class);

    @Autowired
    private MessageTraceInsertHandler messageTraceInsertHandler;

    @Autowired
    private TempFeedbackMessageMapper tempFeedbackMessageMapper;

    /**
     * 批量确认保存数据
     * @param kafkaMessageAcks 确认的批量数据
     */
    @Override
    public void ackBatch(List<MessageAck> kafkaMessageAcks) {
        // One timestamp is taken before the loop, so every row in a batch gets the same created
        // and modified time.
        Date now = new Date();
        // A null or empty list does nothing: nothing is inserted and no trace is written.
        if(CollectionUtils.isNotEmpty(kafkaMessageAcks)){
            List<TempFeedbackMessage> TempFeedbackMessages = new ArrayList<>();
            for(MessageAck messageAck : kafkaMessageAcks) {
                // The acknowledgement's data is copied into a new feedback row, and the id and
                // audit fields are then set on the copy.
                TempFeedbackMessage tempFeedbackMessage = (TempFeedbackMessage) XBeanUtils.copyBeanNoException(messageAck, TempFeedbackMessage.class);
                // Each row gets its own id from the timestamp-based generator, stored as a string.
                tempFeedbackMessage.setId(String.valueOf(IdGenerator.generateTimestampId()));
                tempFeedbackMessage.setCreator("system");
                tempFeedbackMessage.setCreatedTime(now);
                tempFeedbackMessage.setModifiedTime(now);
                tempFeedbackMessage.setModifier("system");
                TempFeedbackMessages.add(tempFeedbackMessage);
            }
            // Rows are inserted before the trace records are added, so if the batch insert throws,
            // no trace is written for this batch.
            tempFeedbackMessageMapper.addBatch(TempFeedbackMessages);
            messageTraceInsertHandler.batchAddAck(kafkaMessageAcks);
        }
    }
}
