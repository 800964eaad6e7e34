/*
 * Feeds messages into one in-process Disruptor ring whose single consumer is the injected event
 * handler, which distributes each message to its subscribers. Callers pass a SealedMessage to add,
 * optionally with subscriber keys and replay details. add wraps them in a MsgReSendEvent and
 * publishes it through a MsgDistributionProducer. Spring calls afterPropertiesSet after injection,
 * and only then is the handler attached, the exception handler set and the ring started.
 */
package com.calnelor.janus.message.portal.distribution;

import com.lmax.disruptor.ExceptionHandler;
import com.lmax.disruptor.RingBuffer;
import com.lmax.disruptor.SleepingWaitStrategy;
import com.lmax.disruptor.dsl.Disruptor;
import com.lmax.disruptor.dsl.ProducerType;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.janus.message.common.dto.query.RedisMessageReplayDetailDto;
import com.calnelor.janus.message.entity.Message;
import com.calnelor.janus.message.portal.config.SystemEnv;
import com.calnelor.janus.message.portal.utils.MessageUtil;
import com.calnelor.janus.pubsub.sdk.msg.SealedMessage;

import java.util.Set;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MsgDistributionBus implements InitializingBean{
    private static final Logger log = LoggerFactory.getLogger(MsgDistributionBus.class);
    @Autowired
    private MsgDistributionEventHandler msgDistributionEventHandler;
    @Autowired
    SystemEnv systemEnv;
    /**
     * Ring of 1024 slots, since Disruptor needs a power of two. The MULTI producer type lets
     * several threads call add at once. The sleeping wait strategy makes an idle consumer spin,
     * then yield, then sleep briefly, instead of blocking on a lock.
     */
    Disruptor<MsgDistributionEvent> disruptor = new Disruptor
            (MsgDistributionEvent::new, 1024, Executors.defaultThreadFactory(),
                    ProducerType.MULTI,
                    new SleepingWaitStrategy());



    /**
     * Ordinary distribution: with a null subscriber set the handler looks subscribers up in its
     * cache, and with null replay details no replay task is updated.
     */
    public void add(SealedMessage sealedMessageDecompress) {
        add(sealedMessageDecompress,null,null);
    }

    public void add(SealedMessage sealedMessageDecompress, Set<String> appKeysOfSub, RedisMessageReplayDetailDto replayDetailDto) {

        RingBuffer<MsgDistributionEvent> ringBuffer = disruptor.getRingBuffer();
        // The producer only wraps the shared ring, so building a new one for each call costs
        // little.
        MsgDistributionProducer eventProducer = new MsgDistributionProducer(ringBuffer);
        MsgReSendEvent event = new MsgReSendEvent();
        event.setAppKeysOfSub(appKeysOfSub);
        event.setReplayDetailDto(replayDetailDto);
        event.setSealedMessage(sealedMessageDecompress);
        eventProducer.onData(event);
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // The handler must be attached before start, and the injected field is only filled after
        // construction, so this cannot happen in the field initializer.
        disruptor.handleEventsWith(msgDistributionEventHandler);
        // Handler exceptions are logged with the message id and third-party id and then swallowed,
        // so the consumer carries on with the next sequence.
        disruptor.setDefaultExceptionHandler(new ExceptionHandler<MsgDistributionEvent>() {
            @Override
            public void handleEventException(Throwable ex, long sequence, MsgDistributionEvent event) {
                SealedMessage sealedMessage = event.getMessage().getSealedMessage();;
                Message messageWithNoPropertyAndContent = MessageUtil.extractMessageWithNoPropertyAndContent(sealedMessage);
                log.error("handle event error messageId-[{}][{}] error-info : {}",messageWithNoPropertyAndContent.getId(),messageWithNoPropertyAndContent.getThirdMessageId(),ErrorUtil.getStackMsg(ex));

            }

            @Override
            public void handleOnStartException(Throwable ex) {
                log.error("handle start error-info : {}",ErrorUtil.getStackMsg(ex));
            }

            @Override
            public void handleOnShutdownException(Throwable ex) {
                log.error("handle shutdown error-info : {}",ErrorUtil.getStackMsg(ex));
            }
        });

        disruptor.start();
    }

}
