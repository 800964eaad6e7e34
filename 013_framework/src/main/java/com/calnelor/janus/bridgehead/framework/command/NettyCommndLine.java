/*
 * At startup, groups every injected TcpMsgHandler by its request name and registers one
 * MessageEventListener per name with the disruptor server, so each message for a name reaches all
 * handlers sharing that name.
 */
package com.calnelor.janus.bridgehead.framework.command;

import com.calnelor.apollo.event.def.JanusDisruptorServer;
import com.calnelor.janus.bridgehead.framework.handler.MsgHandler;
import com.calnelor.janus.bridgehead.framework.handler.TcpMsgHandler;
import com.calnelor.janus.bridgehead.framework.listener.MessageEventListener;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class NettyCommndLine implements CommandLineRunner {
    /**
     * Optional injection: with no TcpMsgHandler beans this list stays null, and the emptiness
     * check in run then skips all registration.
     */
    @Autowired(required = false)
    List<TcpMsgHandler> msgHandlers;

    // 注册消息事件监听,并和TcpMsgHandler绑定
    @Autowired(required = false)
    private JanusDisruptorServer disruptorServer;

    @Override
    public void run(String... args) throws Exception {
        if (CollectionUtils.isNotEmpty(msgHandlers)) {
            // groupingBy makes one list per distinct request name; for example handlers named "a",
            // "a" and "b" give two listeners, the "a" one holding both handlers.
            Map<String, List<TcpMsgHandler>> groupHandlers = msgHandlers.stream()
                    .collect(Collectors.groupingBy(MsgHandler::getRequestName));
            for (Map.Entry<String, List<TcpMsgHandler>> entry : groupHandlers.entrySet()) {
                disruptorServer.registerListenerHandler(entry.getKey(), new MessageEventListener(entry.getValue()));
            }
        }
    }

}
