/*
 * Dispatches an incoming SealedMessage to the handler registered under its header's request name.
 * It first requires a non-null message, header and payload. It then wraps the same header and
 * payload in a new SealedMessage. It calls process only when the name is non-blank, a handler is
 * found and the payload object is non-null; otherwise it logs a warning and returns.
 */
package com.calnelor.janus.bridgehead.integration.event.handle;

import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.apollo.utils.JacksonUtil;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cglib.beans.BeanCopier;

public class GlobalReceiveMsgHandle {

    private static final Logger log = LoggerFactory.getLogger(GlobalReceiveMsgHandle.class);

    public static void onReceive(SealedMessage sealedMessage) {
        log.warn("获取 netty data, data={}",JacksonUtil.getInstance().toJson(sealedMessage));
        if(sealedMessage!=null&&sealedMessage.getHeader()!=null&&sealedMessage.getPayload()!=null){
            SealedMessage.Header header = sealedMessage.getHeader();
            SealedMessage.Payload payload = sealedMessage.getPayload();
            try{
                // Any exception thrown by the bean copies is printed, and dispatch carries on with
                // the same header and payload objects.
                BeanCopier beanCopier1= BeanCopier.create(sealedMessage.getHeader().getClass(), header.getClass(), false);
                beanCopier1.copy(sealedMessage.getHeader(), header, null);
                BeanCopier beanCopier2= BeanCopier.create(sealedMessage.getPayload().getClass(), payload.getClass(), false);
                beanCopier2.copy(sealedMessage.getPayload(), payload, null);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The handler receives this new wrapper, not the caller's message instance.
            SealedMessage sealedRecMessage = new SealedMessage(header,payload);
            //requestName
            String requestName = header.getRequestName();
            // get paramMessage
            Object obj = sealedMessage.getPayload().getObj();

            BaseReceiveMsgServiceHandle baseReceiveMsgServiceHandle = BaseReceiveMsgServiceHandle.getHandleBean(requestName);
            // For example, a request name with no registered handler gets a null lookup, so the
            // message is only logged and dropped.
            if(StringUtils.isBlank(requestName) || baseReceiveMsgServiceHandle==null || Objects.isNull(obj)){
                log.warn("receive [{}] netty data , but handle[{}] or data empty",requestName,baseReceiveMsgServiceHandle);
                return ;
            }
            log.warn("获取 【{}】 netty data , handle service 【{}】",requestName,baseReceiveMsgServiceHandle);
            // handle wall
            baseReceiveMsgServiceHandle.process(sealedRecMessage);

        }else{
            log.warn("receive netty data, but the parameter is empty.");
        }
    }

}
