/*
 * Marks a handler class with the message type it serves; the value becomes its key in
 * BaseReceiveMsgServiceHandle's registry. Runtime retention lets getAnnotation read it at startup.
 * A handler left with the default "" is registered but never found, because blank names return
 * null.
 */
package com.calnelor.janus.jjinn.listener.handle;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

@Inherited
@Documented
@Target(ElementType.TYPE)
@Component
@Retention(RetentionPolicy.RUNTIME)
public @interface XReceiveMsgType {
	/**
	 * 下发类型
	 */
	String value() default "";
}
