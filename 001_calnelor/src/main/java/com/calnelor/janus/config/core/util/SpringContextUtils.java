package com.calnelor.janus.config.core.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 非 spring 管理的类取 bean
 */
@Component
public class SpringContextUtils implements ApplicationContextAware {

    public static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
        SpringContextUtils.applicationContext = context;
    }

    public static <T> T getBean(Class<T> clazz) {
        if (applicationContext == null) {
            throw new IllegalStateException("spring 容器未初始化, 取不到 " + clazz.getName());
        }
        return applicationContext.getBean(clazz);
    }

    /** the bean of that name, or null when there is none */
    public static Object getBean(String name) {
        return applicationContext.containsBean(name) ? applicationContext.getBean(name) : null;
    }
}
