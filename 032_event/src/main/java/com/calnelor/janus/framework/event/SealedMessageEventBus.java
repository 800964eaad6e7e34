/*
 * Routes published SealedMessageEvents to listeners keyed by request name and sends a receipt
 * built from each listener's acknowledgement. During bean-factory post-processing it registers
 * each bean annotated with SealedMessageEventListener under the annotation's requestName and keeps
 * the factory. For each event the handler is chosen by exact name, then the "*" entry, then the
 * default listener; the returned AckTuple becomes the receipt sent through MCFactory.
 */
package com.calnelor.janus.framework.event;

import com.calnelor.apollo.client.netty.MCFactory;
import com.calnelor.apollo.client.utils.SealedMessageBuilder;
import com.calnelor.apollo.msg.SealedMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionPhase;
import org.springframework.transaction.event.TransactionalEventListener;

@Component
public class SealedMessageEventBus implements BeanFactoryPostProcessor {

    private static final Logger log = LoggerFactory.getLogger(SealedMessageEventBus.class);
    @Autowired
    DefaultSealedMessageEventListener defaultSealedMessageEventListener;

    /**
     * Maps request name to handler; a later registration for the same name replaces the earlier
     * one.
     */
    ConcurrentHashMap<String, ISealedMessageEventListener> EVENT_HANDLERS = new ConcurrentHashMap<>();

    /**
     * Kept from postProcessBeanFactory so the default listener can be fetched lazily if it was not
     * injected.
     */
    private ConfigurableListableBeanFactory beanFactory;

    public void register(String eventType, ISealedMessageEventListener sealedMessageEventListener) {
        // A blank name is only logged; the handler is still stored under it.
        if (StringUtils.isBlank(eventType)) {
            log.warn("SealedMessageEvent事件处理器名称不能为空！！！");
        }
        if (EVENT_HANDLERS.containsKey(eventType)) {
            log.warn("{}的SealedMessageEvent事件处理器已存在，将替换最新的处理器！！！", eventType);
        }
        EVENT_HANDLERS.put(eventType, sealedMessageEventListener);
        log.info("{}的SealedMessageEvent事件处理器注册成功！", eventType);
    }

    public void clear() {
        EVENT_HANDLERS.clear();
        log.warn("所有的的SealedMessageEvent事件处理器已注销！！！");
    }


    /**
     * Runs on the named executor after the publishing transaction commits, or straight away when
     * no transaction is active because fallbackExecution is true, so publishers do not wait for
     * handling.
     */
    @Async("sealedEventTaskExecutor")
    @TransactionalEventListener(phase = TransactionPhase.AFTER_COMMIT, classes = SealedMessageEvent.class, fallbackExecution = true)
    public void sealedMessageEvent(SealedMessageEvent event) {
        ISealedMessageEventListener sealedMessageEventListener = EVENT_HANDLERS.get(event.getRequestName());
        if (null == sealedMessageEventListener) {
            sealedMessageEventListener = EVENT_HANDLERS.get("*");
            if (null == sealedMessageEventListener) {
                if (null == defaultSealedMessageEventListener)
                    defaultSealedMessageEventListener = beanFactory.getBean(DefaultSealedMessageEventListener.class);
                sealedMessageEventListener = defaultSealedMessageEventListener;
            }
        }
        AckTuple<Boolean, String> ackTuple = sealedMessageEventListener.onEvent(event);//处理消息事件
        // Without an acknowledgement no receipt can be built, so handling ends here.
        if (null == ackTuple) {
            log.error("缺失有效回执，请完善回执上报！！！");
            return;
        }
        SealedMessage sealedMessage = event.getSealedMessage();
        // Receipt and keep-alive messages get no receipt of their own, so a receipt never produces
        // another receipt.
        if (sealedMessage.getHeader().getRequestName().contains("request_receipt")
                || sealedMessage.getHeader().getRequestName().contains("keepAlived")) {
            //回执类消息不在生成回执
            return;
        }
        // Send failures are logged and swallowed, so one failed receipt does not escape the async
        // task.
        try {
            //组装回执消息并发送
            MCFactory.getInstance()
                    .sendMessage(SealedMessageBuilder.buildReceiptMessage(sealedMessage, ackTuple.getStatus(), ackTuple.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            log.error("发送回执异常:{}", e);
        }
    }

    @Override
    public void postProcessBeanFactory(ConfigurableListableBeanFactory configurableListableBeanFactory) throws BeansException {
        this.beanFactory = configurableListableBeanFactory;
        // This runs before ordinary beans are created, so fetching annotated beans instantiates
        // them early; each must implement ISealedMessageEventListener or the cast throws
        // ClassCastException.
        Map<String, Object> beansWithAnnotationMap = configurableListableBeanFactory.getBeansWithAnnotation(SealedMessageEventListener.class);
        if (null != beansWithAnnotationMap)
            beansWithAnnotationMap.forEach((k, v) -> {
                configurableListableBeanFactory.getBeanDefinition(k);
                String requestName = v.getClass()
                        .getAnnotation(SealedMessageEventListener.class).requestName();
                register(requestName, (ISealedMessageEventListener) v);
            });
    }
}
