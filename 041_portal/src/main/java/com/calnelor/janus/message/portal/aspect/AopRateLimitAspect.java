/*
 * Applies rate limits to methods annotated with RateLimit through a rate-limit service bean chosen
 * by name in the application properties. A non-empty annotation name selects a shared limiter
 * under the _custom_ prefix, created on first use with the annotation's permitsPerSecond.
 * Otherwise the limiter is keyed by the pub code that the auth aspect stored in PubCodeHolder.
 * Order 1002 puts this advice inside the auth aspect, so that holder is filled before it is read,
 * and a denied permit throws RateLimitException before the method runs.
 */
package com.calnelor.janus.message.portal.aspect;

import com.calnelor.janus.message.common.config.ApplicationProperties;
import com.calnelor.janus.message.core.exception.RateLimitException;
import com.calnelor.janus.message.core.service.IRateLimitService;
import com.calnelor.janus.message.portal.annotation.RateLimit;
import com.calnelor.janus.message.portal.utils.PubCodeHolder;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;

@Aspect
@Configuration
@Order(1002)
public class AopRateLimitAspect {

    private static final Logger log = LoggerFactory.getLogger(AopRateLimitAspect.class);

    private final ApplicationProperties applicationProperties;
    private final IRateLimitService rateLimitService;

    public AopRateLimitAspect(ApplicationProperties applicationProperties, ApplicationContext applicationContext) {
        this.applicationProperties = applicationProperties;
        // The service is looked up by the configured name in the constructor, so a missing bean of
        // that name makes creation of this aspect fail at startup.
        this.rateLimitService = applicationContext.getBean(applicationProperties.getRateLimit().getName(), IRateLimitService.class);
    }

    /* Pre-defined keys prefix for rate limiting */
    private static final String CUSTOM_RATE_LIMITER_PREFIX = "_custom_";

    @Around("@annotation(annotation)")
    public Object limitRateAround(ProceedingJoinPoint joinPoint, RateLimit annotation) throws Throwable {
        try {
            // The custom limiter is created even when limiting is disabled, because only limitRate
            // checks the enabled flag.
            if (StringUtils.isNotEmpty(annotation.name())) {
                if (!rateLimitService.isExists(CUSTOM_RATE_LIMITER_PREFIX, annotation.name())) {
                    rateLimitService.create(CUSTOM_RATE_LIMITER_PREFIX, annotation.name(), annotation.permitsPerSecond());
                }
                limitRate(CUSTOM_RATE_LIMITER_PREFIX, annotation.name());
            } else {
                // If the auth aspect is disabled, or the method has no code argument, the pub code
                // is null and limitRate does no limiting.
                limitRate("pub", PubCodeHolder.getPubCode());
            }
            return joinPoint.proceed();
        } catch (Exception e) {
            log.error("rate Illegal argument[s]: {} in {}.{}()",
                    Arrays.toString(joinPoint.getArgs()),
                    joinPoint.getSignature().getDeclaringType().getSimpleName(),
                    joinPoint.getSignature().getName());
            throw e;
        }
    }

    private void limitRate(String prefix, String limiterName) {
        // Limiting applies only when the properties enable it and the limiter name is non-empty;
        // otherwise every call passes.
        if (applicationProperties.getRateLimit().isEnabled() && StringUtils.isNotEmpty(limiterName)) {
            if (!rateLimitService.tryAcquire(prefix, limiterName)) {
                log.warn("Rate limiting for [{}]!", limiterName);
                throw new RateLimitException("Rate limiting for [" + limiterName + "]!");
            }
        }
    }
}
