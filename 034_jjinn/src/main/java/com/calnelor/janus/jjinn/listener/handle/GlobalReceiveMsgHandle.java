/*
 * Dispatches each incoming message to its handler. It logs the message, drops it if the header or
 * payload is missing, and wraps the header and payload in a new SealedMessage. It then finds the
 * handler registered under the header's requestName and calls process on the caller's thread.
 */
package com.calnelor.janus.jjinn.listener.handle;

import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.apollo.utils.JacksonUtil;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cglib.beans.BeanCopier;

public class GlobalReceiveMsgHandle {
    private final static Logger log = LoggerFactory.getLogger(GlobalReceiveMsgHandle.class);

    /**
     * json格式{"header":{"requestName":"xxxXxxxx"},"payload":{"obj":"xxxxx"}}
     *
     * @param sealedMessage
     */
    public static void onReceive(SealedMessage sealedMessage) {
        log.warn("获取 netty data, data={}", JacksonUtil.getInstance().toJson(sealedMessage));

        if (sealedMessage == null || sealedMessage.getHeader() == null || sealedMessage.getPayload() == null) {
            log.warn("receive netty data, but the parameter is empty.");
            return;
        }

        SealedMessage.Header header = sealedMessage.getHeader();
        SealedMessage.Payload payload = sealedMessage.getPayload();
        // Copy failures are only printed; dispatch goes ahead with the header and payload as they
        // are.
        try {
            BeanCopier.create(sealedMessage.getHeader().getClass(), header.getClass(), false).copy(sealedMessage.getHeader(), header, null);
            BeanCopier.create(sealedMessage.getPayload().getClass(), payload.getClass(), false).copy(sealedMessage.getPayload(), payload, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The new message wraps the same header and payload objects that were copied above.
        SealedMessage sealedRecMessage = new SealedMessage(header, payload);


        // 具体的信息
        String requestName = header.getRequestName();
        Object obj = sealedMessage.getPayload().getObj();

        // 获取映射的处理类
        BaseReceiveMsgServiceHandle baseReceiveMsgServiceHandle = BaseReceiveMsgServiceHandle.getHandleBean(requestName);
        // A blank requestName already makes getHandleBean return null. The separate check only
        // changes nothing, but a message whose payload object is null is still dropped here.
        if (StringUtils.isBlank(requestName) || baseReceiveMsgServiceHandle == null || Objects.isNull(obj)) {
            log.warn("receive [{}] netty data , but handle[{}] or data empty", requestName, baseReceiveMsgServiceHandle);
            return;
        }

        log.warn("获取 【{}】 netty data , handle service 【{}】", requestName, baseReceiveMsgServiceHandle);

        // Runs synchronously. SellerInvoiceSyncHandle returns quickly because it queues its work
        // on its own pool.
        baseReceiveMsgServiceHandle.process(sealedRecMessage);
    }

}
