package com.calnelor.janus.bi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注为动态属性字段
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AsInstanceDynamicProperty {

	// 该字段在UI上的显示名
	String showName();

	// 该字段是否是必填的
	boolean required() default true;
	
}
