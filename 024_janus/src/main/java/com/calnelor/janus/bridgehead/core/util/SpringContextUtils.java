package com.calnelor.janus.bridgehead.core.util;

import java.util.Collection;

import org.springframework.stereotype.Component;

/**
 * 非 Spring 管理的类获取 bean（与 config.core 的 SpringContextUtils 共用同一个容器引用）
 */
@Component
public class SpringContextUtils extends com.calnelor.janus.config.core.util.SpringContextUtils {

    /** 某类型（含子类）的全部 bean */
    public static <T> Collection<T> getChildren(Class<T> clazz) {
        return applicationContext.getBeansOfType(clazz).values();
    }
}
