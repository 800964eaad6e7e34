/*
 * Handles messages on the INVOICE_POOL channel. It parses the payload into a Message and sends one
 * user message through PimExternalService for each listed user ID, with "system" as the sender. As
 * a PubSubChooser, it is selected by PubSubListener through PubSubMessageHandle.
 */
package com.calnelor.phoenix.pim.sqs;

import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.calnelor.phoenix.pim.service.PimExternalService;
import com.calnelor.phoenix.pim.sqs.pubsub.PubSubChooser;
import com.calnelor.phoenix.pim.sqs.pubsub.PubSubNameEnum;
import com.calnelor.purchaser.common.utils.JsonUtils;

import java.util.List;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PubSubLittleBellsMessage implements PubSubChooser {

    private static final Logger log = LoggerFactory.getLogger(PubSubLittleBellsMessage.class);

    private PimExternalService pimExternalService;

    public PubSubLittleBellsMessage(PimExternalService pimExternalService) {
        this.pimExternalService = pimExternalService;
    }

    @Override
    public String requestName() {
        // This is one of the names PubSubListener registers a listener for, because it iterates
        // every PubSubNameEnum constant.
        return PubSubNameEnum.INVOICE_POOL.getName();
    }

    @Override
    public boolean solve(SealedMessage sealedMessage) {
        log.info("PubSubLittleBellsMessage->{}", JsonUtils.writeObjectToJson(sealedMessage));
        // The payload object's string form is read as JSON text.
        Message message = JsonUtils.writeJsonToObject(sealedMessage.getPayload().getObj().toString(),
           Message.class);

        // Each user ID gets its own send, and all sends share the same group, title, content and
        // URL. The other Message fields are not used here.
        message.getUserId().forEach(id -> pimExternalService.sendUserMessage(message.getGroupId(), id, "system", message.getMessageTitle(),
           message.getMessageContent(), message.getMessageUrl()));

        // Returns true once every send has completed. An exception thrown while parsing or sending
        // goes to the caller instead.
        return true;
    }

    @Data
    public static class Message {
        private Long groupId;

        private List<Long> userId;

        private String messageClassify;

        private String messageResource;

        private String messageType;

        private String messageTitle;

        private String messageContent;

        private String messageUrl;

        private String messageValue;

        private String userName;
    }
}
