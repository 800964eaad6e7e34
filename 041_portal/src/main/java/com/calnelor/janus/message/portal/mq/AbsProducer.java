/*
 * Base for broker producers: sends one SealedMessage once per subscriber app key and converts
 * between app keys and MB_-prefixed message tags. Each delivery goes through the subclass's
 * single-key sendSealedMessage, with failures caught per key so the remaining keys are still
 * tried. For replay tasks each outcome is recorded through the replay handler.
 */
package com.calnelor.janus.message.portal.mq;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.common.dto.query.RedisMessageReplayDetailDto;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.portal.handler.ReplayMessageTaskUpdateHandler;
import com.calnelor.janus.message.portal.mq.init.AbsXMQ;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbsProducer extends AbsXMQ implements XMQProducer {

    private static final Logger log = LoggerFactory.getLogger(AbsProducer.class);

    public static final String TAG_PRE = "MB_";
    public static final String TAG = "MB_%s";

    /**
     * Example: appKey abc becomes MB_ABC; the whole tag, prefix included, is upper-cased.
     */
    public static String appKeyToMessageTag(String appKey) {
        return String.format(TAG, appKey).toUpperCase();
    }

    /**
     * 逐个订阅方发送; 回放消息同时记下每个订阅方的结果
     */
    @Override
    public void sendSealedMessage(SealedMessage compress, List<String> subAppKeys, String pubAppKey, String pubCode,
                                  RedisMessageReplayDetailDto replayDetailDto, ReplayMessageTaskUpdateHandler replayMessageTaskUpdateHandler) {
        // A replay is recognized only when the detail object exists and has a non-blank task id.
        boolean replay = Objects.nonNull(replayDetailDto) && StringUtils.isNotBlank(replayDetailDto.getTaskId());
        for (String subAppKey : subAppKeys) {
            try {
                String thirdMessageId = sendSealedMessage(compress, subAppKey);
                if (replay) {
                    replayMessageTaskUpdateHandler.add(replayDetailDto, thirdMessageId);
                }
            } catch (Exception ex) {
                log.error("send error mqType [{}] pubAppKey [{}] pubCode [{}] subAppKey [{}] topic [{}]", getMqType(), pubAppKey, pubCode, subAppKey,
                    mqInfo.getTopicName(), ex);
                if (replay) {
                    // On failure there is no broker id, so a generated timestamp id is recorded
                    // together with the stack message.
                    replayMessageTaskUpdateHandler.add(replayDetailDto, String.valueOf(IdGenerator.generateTimestampId()), ErrorUtil.getStackMsg(ex));
                }
            }
        }
    }

    /**
     * Strips MB_ only when it is present: MB_ABC gives ABC, abc comes back unchanged, and the
     * original case is not restored.
     */
    public static String tagToAppKey(String tag) {
        if (tag.startsWith(TAG_PRE)) {
            return tag.substring(TAG_PRE.length(), tag.length());
        } else {
            return tag;
        }
    }
}
