/*
 * Runtime-retained annotation for methods or types, with a required flag that is true whenever it
 * is omitted.
 */
package com.calnelor.janus.bi.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 不做权限验证的注解
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface WithoutAuth {

	boolean required() default true;
}
