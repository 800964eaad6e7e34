/*
 * Converts between the portal's Message and ResponseMessage beans, the pub-sub SDK SealedMessage
 * and the Apollo SealedMessage, and wraps compression through SealedMessageBuilder. Building a
 * SealedMessage stores a JSON copy of the Message without properties and content in the header's
 * others map under MB_ORIGIN; extractMessageWithNoPropertyAndContent and the overstock counters
 * parse that entry back with fastjson, so writer and readers rely on the same field names. Several
 * methods change the maps of the objects they receive rather than copying them.
 */
package com.calnelor.janus.message.portal.utils;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.dto.RequestMessage;
import com.calnelor.janus.message.common.dto.ResponseMessage;
import com.calnelor.janus.message.common.utils.XBeanUtils;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.calnelor.janus.pubsub.sdk.utils.SealedMessageBuilder;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageUtil {

    private final static Logger log = LoggerFactory.getLogger(MessageUtil.class);

    /**
     * The message's properties map is changed in place and must not be null; the tag is stored as
     * the subscriber app key property, whereas addAttrOfMbTag writes it into the header's others
     * map.
     */
    public static SealedMessage converterToJanus(@NotNull Message message, String tag) {
        Map<String, String> properties = message.getProperties();
        properties.put("MB_ATTR_PUB_APP_KEY", message.getPubAppKey());
        properties.put("MB_ATTR_PUB_CODE", message.getPubCode());
        properties.put("MB_ATTR_SUB_APP_KEY", tag);
        message.setProperties(properties);

        // The copy, with properties and content cleared, becomes the MB_ORIGIN JSON, while the
        // originals go into the header and payload, so the body is not stored twice.
        Message tmp = XBeanUtils.copyBeanNoException(message, Message.class);
        tmp.setProperties(null);
        tmp.setContent(null);

        SealedMessage.Header header = new SealedMessage.Header("-1", message.getPubCode(), properties);
        SealedMessage.Payload payload = new SealedMessage.Payload(message.getContent());
        SealedMessage sealedMessageDecompress = new SealedMessage(header, payload);
        sealedMessageDecompress.getHeader().getOthers().put("MB_ORIGIN", JacksonUtil.getInstance().toJson(tmp));
        log.trace("message content is [{}] tag [{}]", JacksonUtil.getInstance().toJson(message), tag);
        log.trace("sealedMessage content is [{}]", JacksonUtil.getInstance().toJson(sealedMessageDecompress));
        return sealedMessageDecompress;
    }


    /**
     * MB_ORIGIN is taken from a separately built Message, such as one from
     * buildSealedMessageOtherAttrOfMbWithNoPropertyAndContent, not from the request.
     */
    public static SealedMessage requestMessageToSealedMessage(String pubCode, RequestMessage requestMessage, Message sealedMessageOtherAttrOfMbWithNoPropertyAndContent) {

        SealedMessage.Header header = new SealedMessage.Header("-1", pubCode, requestMessage.getProperties());
        SealedMessage.Payload payload = new SealedMessage.Payload(requestMessage.getContent());
        SealedMessage sealedMessage = new SealedMessage(header, payload);
        log.trace("sealedMessage content is [{}]", JacksonUtil.getInstance().toJson(sealedMessage));

        return addOriginMessageAttr(sealedMessage,sealedMessageOtherAttrOfMbWithNoPropertyAndContent);
    }

    public static SealedMessage addOriginMessageAttr(SealedMessage sealedMessage, Message sealedMessageOtherAttrOfMbWithNoPropertyAndContent)
    {
        sealedMessage.getHeader().getOthers().put("MB_ORIGIN", JacksonUtil.getInstance().toJson(sealedMessageOtherAttrOfMbWithNoPropertyAndContent));

        log.trace("sealedMessage content is [{}]", JacksonUtil.getInstance().toJson(sealedMessage));

        return sealedMessage;
    }

    /**
     * 建造没有报文属性和内容的包裹信息
     */
    public static Message buildSealedMessageOtherAttrOfMbWithNoPropertyAndContent(Long id,long sentTime, String pubCode,String pubAppKey,String uniqueId)
    {
        Message tmp = new Message();
        tmp.setId(id);
        tmp.setPubCode(pubCode);
        tmp.setPubAppKey(pubAppKey);
        // A sentTime of zero or less leaves sentTime unset; receivedTime is the current time and
        // isPlayMessage is 0.
        if(sentTime>0) {
            tmp.setSentTime(new Date(sentTime));
        }
        tmp.setIsPlayMessage(0);
        tmp.setReceivedTime(new java.util.Date());
        tmp.setUniqueId(uniqueId);

        return tmp;
    }

    public static Message extractMessageWithNoPropertyAndContent(SealedMessage sealedMessage)
    {
        // Only the fields the writer kept are present; properties and content were set to null
        // before the JSON was written.
        String messageStr = (String)sealedMessage.getHeader().getOthers().get("MB_ORIGIN");
        Message message = JSONObject.parseObject(messageStr, Message.class);

        return  message;
    }

    /**
     * Same steps as converterToJanus minus the subscriber tag property; the properties map is
     * still modified in place.
     */
    public static SealedMessage converter(@NotNull Message message) {
        Map<String, String> properties = message.getProperties();
        properties.put("MB_ATTR_PUB_APP_KEY", message.getPubAppKey());
        properties.put("MB_ATTR_PUB_CODE", message.getPubCode());
        message.setProperties(properties);

        Message tmp = XBeanUtils.copyBeanNoException(message, Message.class);
        tmp.setProperties(null);
        tmp.setContent(null);

        SealedMessage.Header header = new SealedMessage.Header("-1", message.getPubCode(), properties);
        SealedMessage.Payload payload = new SealedMessage.Payload(message.getContent());
        SealedMessage sealedMessage = new SealedMessage(header, payload);
        sealedMessage.getHeader().getOthers().put("MB_ORIGIN", JacksonUtil.getInstance().toJson(tmp));
        log.trace("sealedMessage content is [{}]", JacksonUtil.getInstance().toJson(sealedMessage));
        return sealedMessage;
    }

    /**
     * Modifies and returns the same SealedMessage.
     */
    public static SealedMessage addAttrOfMbTag(SealedMessage sealedMessage, String tag) {

        sealedMessage.getHeader().getOthers().put("MB_ATTR_SUB_APP_KEY", tag);
        log.trace("message content is [{}] tag [{}]", JacksonUtil.getInstance().toJson(sealedMessage), tag);

        return sealedMessage;
    }

    public static Message converter(@NotNull ResponseMessage responseMessage) {
        return XBeanUtils.copyBeanNoException(responseMessage, Message.class);
    }

    /**
     * Returns null, not an empty list, when the reflective copy throws; the caller sees only a
     * logged error.
     */
    public static List<Message> converter(@NotNull List<ResponseMessage> responseMessages) {
        try {
            return XBeanUtils.copyListBean(responseMessages, Message.class);
        } catch (InstantiationException e) {
            log.error("converter instantiation exception ", e);
        } catch (IllegalAccessException e) {
            log.error("converter illegalAccess exception", e);
        }
        return null;
    }

    /**
     * A null input gives null. Otherwise the input's others map is modified: a non-blank
     * businessNo is copied to payLoadId, the SDK msgId is recorded as source_msg_id, and that map
     * is then passed to the Apollo header with userId.
     */
    public static com.calnelor.apollo.msg.SealedMessage convertToApolloMsg(SealedMessage sealedMessageDecompress, String userId) {
        if (sealedMessageDecompress == null) {
            return null;
        }

        if (sealedMessageDecompress.getHeader().getOthers() != null && StringUtils.isNotBlank((String) sealedMessageDecompress.getHeader().getOthers().get("businessNo"))) {
            sealedMessageDecompress.getHeader().getOthers().put("payLoadId", sealedMessageDecompress.getHeader().getOthers().get("businessNo"));
        }

        sealedMessageDecompress.getHeader().getOthers().put("source_msg_id", sealedMessageDecompress.getHeader().getMsgId());

        com.calnelor.apollo.msg.SealedMessage.Header header = new com.calnelor.apollo.msg.SealedMessage.Header(userId, sealedMessageDecompress.getHeader().getRequestName(), sealedMessageDecompress.getHeader().getOthers());
        com.calnelor.apollo.msg.SealedMessage.Payload payload = new com.calnelor.apollo.msg.SealedMessage.Payload(sealedMessageDecompress.getPayload().getObj());
        com.calnelor.apollo.msg.SealedMessage sealedMessageOfApolloMsg = new com.calnelor.apollo.msg.SealedMessage(header, payload);
        return sealedMessageOfApolloMsg;

    }

    /**
     * Logs the message before and after compression at trace level, serialising both with
     * fastjson.
     */
    public static SealedMessage compress(SealedMessage sealedMessage) {
        log.trace("messageUtil-compress-content-before[{}]", JSONObject.toJSONString(sealedMessage));

        SealedMessage compress = SealedMessageBuilder.compress(sealedMessage);

        log.trace("messageUtil-compress-content-after[{}]", JSONObject.toJSONString(compress));
        return compress;
    }

    public static SealedMessage decompress(SealedMessage sealedMessage) {

        // Only the exact string "true" under compressFlag is renamed, so others
        // {compressFlag:"true"} becomes {bigDataCompress:"true"} before decompressing.
        if (Objects.equals("true", sealedMessage.getHeader().getOthers().get("compressFlag"))) {
            sealedMessage.getHeader().getOthers().remove("compressFlag");
            sealedMessage.getHeader().getOthers().put("bigDataCompress", "true");
        }

        SealedMessage decompress = SealedMessageBuilder.decompress(sealedMessage);
        // When decompression yields no payload object, the decompressed header is kept with the
        // original payload, and a warning is logged.
        if (decompress.getPayload().getObj() == null) {
            log.warn("解压缩告警，没有找到payload压缩标记[{}]原始消息为[{}]", sealedMessage.getHeader().getOthers().get("bigDataCompress"), JSONObject.toJSONString(sealedMessage));
            SealedMessage tmp = new SealedMessage(decompress.getHeader(), sealedMessage.getPayload());
            return tmp;
        } else {
            return decompress;
        }

    }
}
