/*
 * Keeps a static registry from message names to handler beans and lets callers look up a handler
 * by name. When Spring hands a subclass bean the application context, it scans every bean
 * annotated with XReceiveMsgType and stores it under the annotation's value. Subclasses implement
 * process for one message type. getHandleBean only finds handlers once at least one subclass bean
 * has been initialised.
 */
package com.calnelor.janus.bridgehead.integration.event.handle;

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

/**
 * base receive info handle[api service handle]
 */
@Component
public abstract class BaseReceiveMsgServiceHandle implements ApplicationContextAware {

    private static final Logger log = LoggerFactory.getLogger(BaseReceiveMsgServiceHandle.class);

    //request Name "@XReceiveMsgType(value)" -> handle bean
    private static Map<String,BaseReceiveMsgServiceHandle> RECEIVE_MSG_HANDLE_MAP = new HashMap<>();

    /**
     * This runs once for each concrete subclass bean, and the map is static, so every run
     * re-registers the same entries. If two handlers share a name, the last put wins.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // init ,get all service handle bean
        Map<String, Object> receiveMsgTypeMap = applicationContext.getBeansWithAnnotation(XReceiveMsgType.class);
        for(Object item:receiveMsgTypeMap.values()){
            try{
                // getAnnotation also finds the annotation on a subclass of an annotated class,
                // because XReceiveMsgType is marked @Inherited.
                XReceiveMsgType annotation = item.getClass().getAnnotation(XReceiveMsgType.class);
                //get name
                String value = annotation.value();
                log.warn("init receiveMsgHandle , name={}, bean={}",value,annotation);
                // An annotated bean that does not extend this class throws ClassCastException
                // here. The catch below logs it and skips only that bean.
                RECEIVE_MSG_HANDLE_MAP.put(value,(BaseReceiveMsgServiceHandle)item);
            }catch (Exception e){
                log.error("error={}",e);
            }
        }
    }

    /**
     * receive message handle method
     * @param sealedMessage
     */
    public abstract void process(SealedMessage sealedMessage);

    /**
     * get receive message handle class
     * @param requestName request name the handle is registered under
     * @return
     */
    public static BaseReceiveMsgServiceHandle getHandleBean(String requestName){
        // A blank name or an empty registry gives null, and so does an unregistered name through
        // get.
        if(StringUtils.isBlank(requestName)||RECEIVE_MSG_HANDLE_MAP.size()<1){
            return null;
        }
        return RECEIVE_MSG_HANDLE_MAP.get(requestName);
    }

}
