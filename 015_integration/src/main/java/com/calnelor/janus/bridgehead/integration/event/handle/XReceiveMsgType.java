package com.calnelor.janus.bridgehead.integration.event.handle;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * 注册 servicehandle
 */
@Inherited // 可以被继承
@Documented // 表示是否将我们的注解生成在Javadoc中
@Target(ElementType.TYPE) //注解应用在TYPE上
@Component
@Retention(RetentionPolicy.RUNTIME) //注解将被jvm读取
public @interface XReceiveMsgType {
    //定义名称
    public String value() default "";
}
