package com.calnelor.janus.message.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 切面注解，标注的方法在执行前广播刷新本地缓存
 * 由于Spring Aop的缘故，本注解无法在类内部的方法互相调用中生效
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Broadcast {
}
