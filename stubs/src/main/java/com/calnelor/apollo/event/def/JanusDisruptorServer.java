// Stand-in for the apollo event library's com.calnelor.apollo.event.def.JanusDisruptorServer: receives the messages
// of the TCP client (it is a client.netty.IMessageListener), puts them on an LMAX disruptor ring and, on the ring's
// consumer thread, hands each to the event listener registered for its requestName.
package com.calnelor.apollo.event.def;

import com.calnelor.apollo.event.core.IMessageListener;
import com.calnelor.apollo.msg.SealedMessage;
import com.lmax.disruptor.EventHandler;
import com.lmax.disruptor.EventTranslatorOneArg;
import com.lmax.disruptor.dsl.Disruptor;
import com.lmax.disruptor.util.DaemonThreadFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JanusDisruptorServer implements com.calnelor.apollo.client.netty.IMessageListener {
    private static final Logger log = LoggerFactory.getLogger(JanusDisruptorServer.class);

    private final Map<String, IMessageListener> listeners = new ConcurrentHashMap<>();

    private final Disruptor<MessageEvent> disruptor;

    public JanusDisruptorServer() {
        this(1024);
    }

    public JanusDisruptorServer(int ringSize) {
        disruptor = new Disruptor<>(MessageEvent::new, ringSize, DaemonThreadFactory.INSTANCE);
        disruptor.handleEventsWith((EventHandler<MessageEvent>) (event, sequence, endOfBatch) -> dispatch(event));
        disruptor.start();
    }

    /**
     * 注册某个事件(requestName)的处理监听
     */
    public void registerListenerHandler(String requestName, IMessageListener listener) {
        listeners.put(requestName, listener);
        log.info("注册事件监听 {}", requestName);
    }

    /**
     * @return 有监听处理该事件时为 true（消息已入队）
     */
    @Override
    public boolean onMessage(SealedMessage message) {
        if (message == null || !listeners.containsKey(message.getHeader().getRequestName())) {
            log.warn("没有事件监听处理消息 {}", message == null ? null : message.getHeader().getRequestName());
            return false;
        }
        disruptor.getRingBuffer().publishEvent(
                (EventTranslatorOneArg<MessageEvent, SealedMessage>) (event, sequence, msg) -> event.message = msg, message);
        return true;
    }

    private void dispatch(MessageEvent event) {
        SealedMessage message = event.message;
        event.message = null;
        try {
            listeners.get(message.getHeader().getRequestName()).onMessage(message);
        } catch (Exception e) {
            log.error("事件{}处理异常", message.getHeader().getRequestName(), e);
        }
    }

    public void shutdown() {
        disruptor.shutdown();
    }

    private static class MessageEvent {
        private SealedMessage message;
    }
}
