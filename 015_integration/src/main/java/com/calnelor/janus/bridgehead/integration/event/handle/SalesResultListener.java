/*
 * A Spring bean that receives SealedMessage traffic through IMessageListener and forwards valid
 * messages to GlobalReceiveMsgHandle. It also sends outbound messages and receipts through the
 * injected MCFactory. It stamps them with the client user id from ApolloNetty. The static field
 * holds the instance for static callers of getInstance.
 */
package com.calnelor.janus.bridgehead.integration.event.handle;

import com.calnelor.apollo.client.netty.IMessageListener;
import com.calnelor.apollo.client.netty.MCFactory;
import com.calnelor.apollo.client.utils.SealedMessageBuilder;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.bridgehead.integration.dto.ApolloNetty;
import com.calnelor.janus.bridgehead.integration.tools.CommonTools;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SalesResultListener implements IMessageListener, InitializingBean {

    private static final Logger log = LoggerFactory.getLogger(SalesResultListener.class);
    /**
     * The field is volatile so the double-checked locking in getInstance never sees a partly built
     * instance.
     */
    private static volatile SalesResultListener SalesResultListener = null;

    @Autowired
    private MCFactory mcFactory;

    @Autowired
    private ApolloNetty apolloNetty;

    @Override
    public void afterPropertiesSet() {
        // Once Spring has injected the fields, the container-managed bean becomes the shared
        // instance.
        SalesResultListener = this;
    }

    public static SalesResultListener getInstance() {
        if (null == SalesResultListener) {
            synchronized (SalesResultListener.class) {
                if (null == SalesResultListener) {
                    SalesResultListener = new SalesResultListener();
                }
            }
        }
        return SalesResultListener;
    }

    @Override
    public boolean onMessage(SealedMessage sealedMessage) {

        // It returns true after dispatch even if no handler matched, because
        // GlobalReceiveMsgHandle handles that case internally by logging.
        if(sealedMessage!=null&&sealedMessage.getHeader()!=null&&sealedMessage.getPayload()!=null){
            GlobalReceiveMsgHandle.onReceive(sealedMessage);
            log.info(CommonTools.writeObjectToJson(sealedMessage));

            return true;
        }
        log.warn("receive netty data, but the parameter is empty.  {}",JacksonUtil.getInstance().toJson(sealedMessage));
        return false;
    }

    public boolean sendMessage(Map others, String requestName, String param) throws Exception {
        // The header carries the client user id, the request name and the extra map, and the
        // payload wraps the raw param string.
        SealedMessage sealedMessage = new SealedMessage(new SealedMessage.Header(apolloNetty.getClientUserId(), requestName, others), new SealedMessage.Payload(param));
        log.info("开始消息下发处理:{}," + "{}", requestName, param);
        // The returned flag is MCFactory's send result, passed on unchanged.
        boolean bool = mcFactory.sendMessage(sealedMessage);
        log.info("消息下发处理完成:{}," + "{}", requestName, bool);
        return bool;
    }

    public boolean sendReceipt(SealedMessage sealedMessage, boolean isTrue, String result) throws Exception {
        // The receipt is built from the received message plus the success flag and result text,
        // then sent like any outbound message.
        sealedMessage = SealedMessageBuilder.buildReceiptMessage(apolloNetty.getClientUserId(), sealedMessage, isTrue, result);
        boolean bool = mcFactory.sendMessage(sealedMessage);
        return bool;
    }

}
