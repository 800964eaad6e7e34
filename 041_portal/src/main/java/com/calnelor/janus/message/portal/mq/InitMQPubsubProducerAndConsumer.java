package com.calnelor.janus.message.portal.mq;

import com.calnelor.janus.message.portal.config.SystemEnv;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * pubsub 主题 (system.pubsub-topic-list) 的生产者和消费者, 仅在 system.pubsub-init=true 时初始化.
 */
@Component
public class InitMQPubsubProducerAndConsumer {

    private static final Logger log = LoggerFactory.getLogger(InitMQPubsubProducerAndConsumer.class);

    @Autowired
    private SystemEnv systemEnv;

    public void init() {
        if (!systemEnv.isPubsubInit()) {
            log.info("pubsub mq init skipped (system.pubsub-init=false)");
            return;
        }
        log.info("pubsub topics {} of group {} are served by the pubsub listener", systemEnv.getPubsubTopicList(), systemEnv.getPubsubGroupId());
    }
}
