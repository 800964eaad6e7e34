/*
 * Receives messages from the pub/sub SDK, filters them and forwards accepted ones into the
 * portal's pipeline, acknowledging each message it handles. init tunes the SDK's static polling
 * settings. When pubsub.enabled is true, it starts a thread that builds the MCFactory client and
 * registers this bean for each configured request name. onMessage drops oversize payloads and
 * checks the pubCode and tag against local caches. It attaches an origin Message to accepted
 * messages and passes them to the origin producer and then the distribution bus.
 */
package com.calnelor.janus.message.portal.mq;

import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.message.common.dto.api.CachePubDTO;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.cache.AppKeyLocalCache;
import com.calnelor.janus.message.core.cache.PubLocalCache;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.localCache.ThresholdConfigCache;
import com.calnelor.janus.message.portal.config.PubsubProperties;
import com.calnelor.janus.message.portal.distribution.MsgDistributionBus;
import com.calnelor.janus.message.portal.mq.mb.OriginMessageProducer;
import com.calnelor.janus.message.portal.utils.MessageUtil;
import com.calnelor.janus.pubsub.sdk.IMessageListener;
import com.calnelor.janus.pubsub.sdk.MCFactory;
import com.calnelor.janus.pubsub.sdk.ReceiveSubCache;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;
import com.calnelor.janus.pubsub.sdk.utils.Env;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
/**
 *  一次
 */
public class ConsumerListenerPubSubOnce implements IMessageListener, InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(ConsumerListenerPubSubOnce.class);

    @Autowired
    private PubsubProperties pubsubConfig;

    /**
     * Spring-injected instance of this same class; registerListener is given this bean rather than
     * the plain this reference.
     */
    @Autowired
    private ConsumerListenerPubSubOnce listener;

    @Autowired
    private PubLocalCache pubLocalCache;

    @Autowired
    private AppKeyLocalCache appKeyLocalCache;

    @Autowired
    private MsgDistributionBus msgDistributionBus;

    @Autowired
    private OriginMessageProducer originMessageProducer;

    @Value("${pubsub.enabled}")
    private boolean enabled;

    /**
     * Polling interval and pull size are set on ReceiveSubCache statics even when pubsub.enabled
     * is false.
     */
    public void init() {
        ReceiveSubCache.setPollingSecond(1);
        ReceiveSubCache.setPullSize(16);
        if (enabled) {
            // Connection and registration run on their own thread, so init returns without waiting
            // and their errors appear only in the log.
            new Thread(() -> startListener()).start();
        }
    }


    private void startListener() {
        try {
            // With an env configured, its lower-cased code is resolved through Env.getByCode and
            // passed to the factory; otherwise the four-argument factory call is used.
            if (StringUtils.isNotEmpty(pubsubConfig.getEnv())) {
                MCFactory.getInstance(pubsubConfig.getUsername(), pubsubConfig.getPassword(), pubsubConfig.getOpsUrl(), pubsubConfig.getOpsPort(),
                    Env.getByCode(pubsubConfig.getEnv().toLowerCase()));
            } else {
                MCFactory.getInstance(pubsubConfig.getUsername(), pubsubConfig.getPassword(), pubsubConfig.getOpsUrl(), pubsubConfig.getOpsPort());
            }
            // An exception here stops registration of the remaining request names and is only
            // logged.
            for (String requestName : pubsubConfig.getRequestNames()) {
                MCFactory.getInstance().registerListener(requestName, listener, 3, "*");
            }
        } catch (Exception ex) {
            String errorMess = "初始化监听:[" + ErrorUtil.getStackMsg(ex) + "]\n";
            log.error(errorMess);

        }
    }

    @Override
    public boolean onMessage(SealedMessage compress) {
        String thirdMessageId = (String) compress.getHeader().getOthers().get("pubsubMsgId");
        // Size limit in megabytes from the threshold cache, defaulting to 1.
        int msgMaxSize = ThresholdConfigCache.getValue("msg_max_size_limit", 1L).intValue();
        String payload_str;
        if (compress.getPayload().getObj() instanceof String) {
            payload_str = compress.getPayload().getObj().toString();
        } else {
            payload_str = JacksonUtil.getInstance().toJson(compress.getPayload().getObj());
        }
        // Compares the character count, not bytes, against msgMaxSize times 1048576: with the
        // default of 1, a payload of 1048577 characters is dropped.
        boolean limit = payload_str.length() > 1048576 * msgMaxSize;
        if (limit) {
            log.error("ConsumerListenerPubSubOnce 消息体大小超过阀值[{}]M被过滤,thirdMessageId [{}]", msgMaxSize, thirdMessageId);
            //过滤消息体不入库, 回执后不再投递
            try {
                MCFactory.getInstance().acknowlege(compress);
            } catch (Exception ex) {
                log.error(ErrorUtil.getStackMsg(ex));
            }
            // Oversize messages are acked and return true; every other path returns false after
            // its ack attempt.
            return true;
        }

        String pubCode = compress.getHeader().getRequestName();
        String env = (String) compress.getHeader().getOthers().get("env");
        String tag = (String) compress.getHeader().getOthers().get("tag");
        //存在子标签且checkHashAppKey命中时不进行处理
        boolean checkAppKey = StringUtils.isEmpty(tag) || !appKeyLocalCache.checkHashAppKey(AbsProducer.tagToAppKey(tag));
        if (pubLocalCache.hasPubCode(pubCode) && checkAppKey) {
            // A known pubCode is still skipped when no CachePubDTO matches its env; the message is
            // acked below either way.
            CachePubDTO cachePubDTO = pubLocalCache.getByPubCodeAndEnv(pubCode, env);
            if (cachePubDTO == null) {
                log.info("can-not-find-CachePubDTO-messageId:[{}] pubCode :[{}] ,env :[{}] , subAppKey : [{}]",
                    new Object[] {thirdMessageId, pubCode, env, tag});
            } else {
                log.info("receive-pubsub-the-pubCode:[{}]", pubCode);
                // The origin Message gets a new timestamp id, the publisher app key from the cache
                // and the businessNo header. It is marked as not a replay, with the pubsub id as
                // its source.
                Message otherAttrOfMb = MessageUtil
                    .buildSealedMessageOtherAttrOfMbWithNoPropertyAndContent(IdGenerator.generateTimestampId(), 0l, pubCode, cachePubDTO.getAppKey(),
                        (String) compress.getHeader().getOthers().get("businessNo"));
                otherAttrOfMb.setIsPlayMessage(0);
                otherAttrOfMb.setSourceMessageId(thirdMessageId);
                otherAttrOfMb.setSentTime(new Date());
                //origin-record
                MessageUtil.addOriginMessageAttr(compress, otherAttrOfMb);
                // The origin producer receives the message before the distribution bus does.
                originMessageProducer.push(compress);
                msgDistributionBus.add(compress);
            }
        } else {
            log.info("can not consumer messageId:[{}] pubCode :[{}] , subAppKey : [{}]", new Object[] {thirdMessageId, pubCode, tag});
        }
        // Acks whether the message was forwarded, skipped or lacked a CachePubDTO; ack failures
        // are only logged.
        try {
            //直接回执处理
            if (compress != null) {
                MCFactory.getInstance().acknowlege(compress);
            }
        } catch (Exception ex) {
            String errorMess = "receive pubsub msg error:[" + ErrorUtil.getStackMsg(ex) + "]\n";
            log.error(errorMess);
        }
        return false;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
    }

}
