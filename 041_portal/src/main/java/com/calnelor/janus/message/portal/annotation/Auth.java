package com.calnelor.janus.message.portal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation on method for API permission checking.
 * The checking items:
 * appKey: from the message bus token in http header
 * pubCode: in annotated method argument named code
 *
 * @see com.calnelor.janus.message.portal.aspect.AopAuthAspect#authAround(org.aspectj.lang.ProceedingJoinPoint, com.calnelor.janus.message.portal.annotation.Auth)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Auth {
}
