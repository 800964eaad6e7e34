/*
 * Dispatches a message to a list of handlers in ascending priority order, calling before, doHanler
 * and after on each. An exception from one handler is logged, answered with a failed receipt, and
 * does not stop the remaining handlers.
 */
package com.calnelor.janus.bridgehead.framework.listener;

import com.calnelor.apollo.client.netty.MCFactory;
import com.calnelor.apollo.client.utils.SealedMessageBuilder;
import com.calnelor.apollo.event.core.IMessageListener;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.apollo.utils.ErrorUtil;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.bridgehead.framework.handler.TcpMsgHandler;

import java.util.Comparator;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AllArgsConstructor
@Data
public class MessageEventListener implements IMessageListener {
    private static final Logger log = LoggerFactory.getLogger(MessageEventListener.class);
    private List<TcpMsgHandler> handlers;

    @Override
    public void onMessage(SealedMessage sealedMessage) {
        // Sorts the held list in place on every message, so the list must be mutable; handlers
        // with equal priority keep their current order because List.sort is stable.
        handlers.sort(Comparator.comparingInt(TcpMsgHandler::getPriority));
        for (TcpMsgHandler handler : handlers) {
            try {
                handler.before(sealedMessage);
                handler.doHanler(sealedMessage);
                handler.after(sealedMessage);
            } catch (Exception ex) {
                log.error("{}消息{}处理异常，{}", handler.getClass().getCanonicalName(),
                        JacksonUtil.getInstance().toJson(sealedMessage), ErrorUtil.getStackMsg(ex));

                // The receipt send has its own try, so a send failure is only logged and the loop
                // moves on to the next handler.
                try {
                    MCFactory.getInstance().sendMessage(
                            SealedMessageBuilder.buildReceiptMessage(sealedMessage, false, ex.getLocalizedMessage())
                    );
                } catch (Exception e) {
                    log.error("发送回执异常", e);
                }
            } finally {
                // Runs for each handler whether its steps completed or threw.
                handler.doFinal();
            }
        }
    }
}
