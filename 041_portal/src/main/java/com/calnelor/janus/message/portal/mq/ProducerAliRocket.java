package com.calnelor.janus.message.portal.mq;

import com.aliyun.mq.http.MQProducer;
import com.aliyun.mq.http.model.TopicMessage;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.dto.query.RedisMessageReplayDetailDto;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.portal.handler.ReplayMessageTaskUpdateHandler;
import com.calnelor.janus.message.portal.mq.init.MqInfo;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 阿里云 RocketMQ (HTTP) 生产者: 每个订阅方一条消息, 标签为 MB_<订阅方appKey>.
 */
public class ProducerAliRocket extends AbsProducer {

    private static final Logger log = LoggerFactory.getLogger(ProducerAliRocket.class);

    private final MQProducer mqProducer;

    public ProducerAliRocket(MQProducer mqProducer, MqInfo mqInfo) {
        this.mqProducer = mqProducer;
        this.mqInfo = mqInfo;
    }

    @Override
    public String sendSealedMessage(SealedMessage compress, String subAppKey) {
        String body = JacksonUtil.getInstance().toJson(compress);
        TopicMessage message = new TopicMessage(body.getBytes(StandardCharsets.UTF_8), appKeyToMessageTag(subAppKey));
        return mqProducer.publishMessage(message).getMessageId();
    }

    @Override
    public void sendSealedMessage(SealedMessage compress, List<String> subAppKeys, String pubAppKey, String pubCode,
                                  RedisMessageReplayDetailDto replayDetailDto, ReplayMessageTaskUpdateHandler replayMessageTaskUpdateHandler) {
        boolean replay = Objects.nonNull(replayDetailDto) && StringUtils.isNotBlank(replayDetailDto.getTaskId());
        for (String subAppKey : subAppKeys) {
            try {
                String thirdMessageId = sendSealedMessage(compress, subAppKey);
                if (replay) {
                    replayMessageTaskUpdateHandler.add(replayDetailDto, thirdMessageId);
                }
            } catch (Exception ex) {
                log.error("ali rocket send error pubAppKey [{}] pubCode [{}] subAppKey [{}] topic [{}]", pubAppKey, pubCode, subAppKey,
                    mqInfo.getTopicName(), ex);
                if (replay) {
                    replayMessageTaskUpdateHandler.add(replayDetailDto, String.valueOf(IdGenerator.generateTimestampId()), ErrorUtil.getStackMsg(ex));
                }
            }
        }
    }
}
