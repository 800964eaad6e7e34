/*
 * Turns raw MQ message bodies into MqResponseMessage objects for subclasses that pull from a
 * concrete broker. The list-based build parses the body as a SealedMessage, or converts it from
 * the old Message format. It then records a PULLED trace, fills a MessageAck and hands off to the
 * SealedMessage build. That build decompresses the payload and copies metadata from the MB_ORIGIN
 * header property. The MessageAck is serialized to JSON as the response's receipt handle, and
 * parseReceiptHandle turns such a string back into a MessageAck when acking.
 */
package com.calnelor.janus.message.portal.mq;

import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.dto.MessageAck;
import com.calnelor.janus.message.common.dto.MqResponseMessage;
import com.calnelor.janus.message.common.enums.MessageTraceStatusEnum;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.portal.mq.init.AbsXMQ;
import com.calnelor.janus.message.portal.mq.init.MqInfo;
import com.calnelor.janus.message.portal.utils.MessageUtil;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbsConsumer extends AbsXMQ implements XMQConsumer {

    private static final Logger log = LoggerFactory.getLogger(AbsConsumer.class);

    /**
     * Header key that tells a reader whether the payload arrived as a String or as an object that
     * was re-serialized to JSON.
     */
    private static String ORIGIN_CONTENT_TYPE = "ORIGIN_CONTENT_TYPE";

    /**
     * Reverses the JSON receipt handle that build writes into each MqResponseMessage; subclasses
     * call it on each receipt before acking.
     */
    public static MessageAck parseReceiptHandle(String receiptHandleOfMB) {
        return JacksonUtil.getInstance().fromJson(receiptHandleOfMB, MessageAck.class);
    }

    /**
     * Captures broker coordinates from mqInfo plus the per-message ids; the list-based build adds
     * messageId, pubAppKey and pubCode once the body has been parsed.
     */
    public MessageAck buildMessageAck(MqInfo mqInfo, String thirdPartyId, String subAppKey, String receiptHandle) {
        MessageAck messageAck = new MessageAck();
        messageAck.setMqType(mqInfo.getMqType());
        messageAck.setMqClusterCode(mqInfo.getMqClusterCode());
        messageAck.setTopicName(mqInfo.getTopicName());
        messageAck.setReceiptHandle(receiptHandle);
        messageAck.setSubAppKey(subAppKey);
        messageAck.setThirdPartyId(thirdPartyId);
        return messageAck;
    }

    public MqResponseMessage build(
        SealedMessage sealedMessageCompress, MessageAck messageAck, final String thirdMessageId, final Integer consumeTimes) {

        SealedMessage decompress = MessageUtil.decompress(sealedMessageCompress);
        // Non-String payloads are re-serialized with Jackson, so setContent below can always use
        // toString to get a text body.
        if (decompress.getPayload().getObj() instanceof String) {
            decompress.getHeader().getOthers().put(ORIGIN_CONTENT_TYPE, "String");
        } else {
            //非字符串消息体序列化为JSON字符串
            decompress.getHeader().getOthers().put(ORIGIN_CONTENT_TYPE, "Object");
            String payloadStr = JacksonUtil.getInstance().toJson(decompress.getPayload().getObj());
            SealedMessage.Payload payloadTmp = new SealedMessage.Payload(payloadStr);
            // The rebuilt message takes its header from the compressed input, so the properties
            // set below come from that header.
            decompress = new SealedMessage(sealedMessageCompress.getHeader(), payloadTmp);
        }
        MqResponseMessage responseMessage = new MqResponseMessage();
        responseMessage.setProperties(decompress.getHeader().getOthers());
        responseMessage.setContent(decompress.getPayload().getObj().toString());

        //  根据  MB_ORIGIN  属性, 设置MqResponseMessage相关属性.
        String messageWithNoPropertyAndContentStr = (String) responseMessage.getProperties().get("MB_ORIGIN");
        if (StringUtils.isNotEmpty(messageWithNoPropertyAndContentStr)) {
            Message messageWithNoPropertyAndContent = JacksonUtil.getInstance().fromJson(messageWithNoPropertyAndContentStr, Message.class);
            if (Objects.nonNull(messageWithNoPropertyAndContent)) {
                if (messageWithNoPropertyAndContent.getSentTime() != null) {
                    responseMessage.setSentTime(messageWithNoPropertyAndContent.getSentTime().getTime());
                }
                responseMessage.setUniqueId(messageWithNoPropertyAndContent.getUniqueId());
                responseMessage.setSourceMessageId(messageWithNoPropertyAndContent.getSourceMessageId());
                responseMessage.setIsPlayMessage(messageWithNoPropertyAndContent.getIsPlayMessage());

                //messageId
                responseMessage.setId(messageWithNoPropertyAndContent.getId());
                // 平台标识
                responseMessage.setPubAppKey(messageWithNoPropertyAndContent.getPubAppKey());
                responseMessage.getProperties().remove("MB_ORIGIN");
            }

        }

        //  如果sourceMessageId为空，则使用第三方消息ID
        if (StringUtils.isBlank(responseMessage.getSourceMessageId())) {
            responseMessage.setSourceMessageId(thirdMessageId);
        }

        responseMessage.setThirdPartyId(thirdMessageId);
        responseMessage.setConsumeTimes(consumeTimes);
        responseMessage.setReceivedTime(System.currentTimeMillis());
        // pubCode comes from the header's requestName, not from MB_ORIGIN.
        responseMessage.setPubCode(sealedMessageCompress.getHeader().getRequestName());
        // The ack is stored as JSON so the consumer can hand it back unchanged and
        // parseReceiptHandle can rebuild it.
        responseMessage.setReceiptHandle(JacksonUtil.getInstance().toJson(messageAck));
        return responseMessage;
    }

    /**
     * Returns null when the body cannot be parsed. In that case a JSON-parse trace is recorded and
     * the ack JSON is appended to receiptListOfNotPullIn, so the caller can acknowledge it.
     */
    public MqResponseMessage build(MqInfo mqInfo,
                                      String sealedMessageCompressStr,
                                      String thirdMessageId,
                                      String receiptHandle,
                                      String subAppKey,
                                      Integer consumeTimes,
                                      List<String> receiptListOfNotPullIn) {

        MessageAck messageAck = buildMessageAck(mqInfo, thirdMessageId, subAppKey, receiptHandle);

        //兼容老的格式
        SealedMessage sealedMessageCompress = null;
        try {
            sealedMessageCompress = JacksonUtil.getInstance().fromJson(sealedMessageCompressStr, SealedMessage.class);
            // A null result from the SealedMessage parse is treated as the older Message format
            // and converted; an exception from either parse lands in the catch below.
            if (sealedMessageCompress == null) {
                log.info("老消息格式messageId[{}]", thirdMessageId);
                Message message = JacksonUtil.getInstance().fromJson(sealedMessageCompressStr, Message.class);
                sealedMessageCompress = MessageUtil.converter(message);
            }
        } catch (Exception ex) {
            messageTraceInsertHandler.addJSONParseException(thirdMessageId, subAppKey);
            log.error(" thirdMessageId [{}]  message [{}] received mqType[{}] exception [{}]",
                new Object[] {thirdMessageId, sealedMessageCompressStr, this.getMqType(), ex});
            receiptListOfNotPullIn.add(JacksonUtil.getInstance().toJson(messageAck));
            return null;
        }

        Message messageWithNoPropertyAndContent = MessageUtil.extractMessageWithNoPropertyAndContent(sealedMessageCompress);
        String messageId = String.valueOf(messageWithNoPropertyAndContent.getId());
        String pubAppKey = messageWithNoPropertyAndContent.getPubAppKey();
        String pubCode = messageWithNoPropertyAndContent.getPubCode();
        // 用于回执
        messageAck.setMessageId(Long.parseLong(messageId));
        messageAck.setPubAppKey(pubAppKey);
        messageAck.setPubCode(pubCode);

        // Records the PULLED trace before the response is built, keyed by the parsed message id
        // and the broker's own id.
        messageTraceInsertHandler.add(Long.parseLong(messageId), thirdMessageId, subAppKey, MessageTraceStatusEnum.PULLED.getCode(), pubAppKey, pubCode);

        return build(sealedMessageCompress, messageAck, thirdMessageId, consumeTimes);
    }
}
