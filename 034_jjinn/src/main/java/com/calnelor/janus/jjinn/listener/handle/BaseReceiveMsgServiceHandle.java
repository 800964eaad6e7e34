/*
 * Keeps a static registry from message-type names to handler beans, which Spring fills when it
 * passes in the application context. GlobalReceiveMsgHandle then looks up handlers by request name
 * through getHandleBean.
 */
package com.calnelor.janus.jjinn.listener.handle;

import com.calnelor.apollo.msg.SealedMessage;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

@Component
public abstract class BaseReceiveMsgServiceHandle implements ApplicationContextAware {
    private final static Logger log = LoggerFactory.getLogger(BaseReceiveMsgServiceHandle.class);

    /**
     * The registry is shared by all subclasses. Each handler bean triggers setApplicationContext,
     * so the same entries are written again, once per handler bean.
     */
    private static Map<String, BaseReceiveMsgServiceHandle> RECEIVE_MSG_HANDLE_MAP = new HashMap<>();

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Every bean carrying XReceiveMsgType is collected, including beans that do not extend
        // this class.
        Map<String, Object> receiveMsgTypeMap = applicationContext.getBeansWithAnnotation(XReceiveMsgType.class);
        for (Object bean : receiveMsgTypeMap.values()) {
            try {
                // The annotation is marked @Inherited, so getAnnotation also finds it on a
                // subclass of an annotated class.
                XReceiveMsgType XReceiveMsgType = bean.getClass().getAnnotation(XReceiveMsgType.class);
                String val = XReceiveMsgType.value();

                log.warn("init receiveMsgHandle , name={}, bean={}", val, XReceiveMsgType);
                // A bean that is not a handler fails this cast; the error is logged and the bean
                // is skipped. With duplicate names, the bean put last wins.
                RECEIVE_MSG_HANDLE_MAP.put(val, (BaseReceiveMsgServiceHandle) bean);
            } catch (Exception e) {
                log.error("error={}", e);
            }
        }
    }

    public abstract void process(SealedMessage sealedMessage);

    /**
     * Returns null for a blank name, an empty registry or an unknown name.
     */
    public static BaseReceiveMsgServiceHandle getHandleBean(String requestName) {
        if (StringUtils.isBlank(requestName) || RECEIVE_MSG_HANDLE_MAP.size() < 1) {
            return null;
        }

        return RECEIVE_MSG_HANDLE_MAP.get(requestName);
    }
}
