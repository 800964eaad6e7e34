package com.calnelor.janus.message.portal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation on method for API rate limiting!
 *
 * @see com.calnelor.janus.message.portal.aspect.AopRateLimitAspect#limitRateAround(org.aspectj.lang.ProceedingJoinPoint, com.calnelor.janus.message.portal.annotation.RateLimit)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface RateLimit {
    /**
     * The rate limiter name,
     * if not empty, then the rate will be controlled according to this name,
     * else the rate will be controlled according to the pubCode in the parameters.
     */
    String name() default "";
    /**
     * The rate of tokens per second.
     */
    long permitsPerSecond() default 0;
}
