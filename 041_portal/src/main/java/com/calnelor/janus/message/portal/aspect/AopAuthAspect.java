/*
 * Around advice for methods carrying the Auth annotation. It reads a JWT from the mbToken or
 * MB_TOKEN header and takes an appKey and env from it. It checks the appKey against the local
 * cache, verifies the token's signature with that appKey's secret, and then stores appKey and env
 * in holders for the advised call. If the advised method has a parameter named "code", that value
 * must exist as a pub code for the appKey. The holders are cleared after every call, whether it
 * succeeds or throws, and the aspect is registered only when application.aop-auth.enabled is
 * "true".
 */
package com.calnelor.janus.message.portal.aspect;

import com.calnelor.janus.message.common.utils.JwtUtils;
import com.calnelor.janus.message.core.cache.AppKeyLocalCache;
import com.calnelor.janus.message.core.cache.PubLocalCache;
import com.calnelor.janus.message.core.exception.NoPermissionException;
import com.calnelor.janus.message.portal.annotation.Auth;
import com.calnelor.janus.message.portal.utils.AppKeyHolder;
import com.calnelor.janus.message.portal.utils.EnvHolder;
import com.calnelor.janus.message.portal.utils.PubCodeHolder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Check the appKey and pubCode of request,
 * whether they exist or not.
 *
 */
@Aspect
@Order(1001)
@ConditionalOnProperty(prefix = "application.aop-auth", value = "enabled", havingValue = "true")
@Configuration
public class AopAuthAspect {

    private static final Logger log = LoggerFactory.getLogger(AopAuthAspect.class);

    /**
     * Name of the advised method's parameter whose value is treated as the pub code.
     */
    public static final String PUBSUB_CODE = "code";

    @Autowired
    private AppKeyLocalCache appKeyLocalCache;
    @Autowired
    private PubLocalCache pubLocalCache;

    @Around("@annotation(annotation)")
    public Object authAround(ProceedingJoinPoint joinPoint, Auth annotation) throws Throwable {
        try {
            checkPermission(joinPoint);
            // Proceeds only after checkPermission has filled the holders, so the target method can
            // read appKey and env from them.
            return joinPoint.proceed();
        } catch (Exception e) {
            // Only Exceptions are logged here, with the call's arguments and method name, and they
            // are rethrown unchanged; Errors pass through unlogged.
            log.warn("auth Illegal argument[s]: {} in {}.{}()",
                    Arrays.toString(joinPoint.getArgs()),
                    joinPoint.getSignature().getDeclaringType().getSimpleName(),
                    joinPoint.getSignature().getName());
            throw e;
        } finally {
            // Runs on success and on failure, including when checkPermission throws before any
            // holder was set.
            AppKeyHolder.destroy();
            PubCodeHolder.destroy();
            EnvHolder.destroy();
        }
    }

    private void checkPermission(ProceedingJoinPoint joinPoint) {
        ServletRequestAttributes servletRequestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        HttpServletRequest request = null;
        if (servletRequestAttributes != null) {
            request = servletRequestAttributes.getRequest();
        }
        if (request == null) {
            throw new IllegalStateException("Failed to get HTTP servlet request object, please check your configuration!");
        }
        // The MB_TOKEN header is used only when mbToken is absent or empty.
        String mbToken = StringUtils.defaultIfEmpty(request.getHeader("mbToken"), request.getHeader("MB_TOKEN"));
        if (StringUtils.isEmpty(mbToken)) {
            throw new NoPermissionException("No message bus token [mbToken] on HTTP headers!");
        }
        String appKey = JwtUtils.getAppKeyFromJwtToken(mbToken);
        String env = JwtUtils.getEnvFromJwtToken(mbToken);
        // Env is checked before appKey, so a token lacking both is reported as missing env.
        if (StringUtils.isEmpty(env)) {
            throw new NoPermissionException("Variable env must NOT be empty!");
        }
        if (StringUtils.isEmpty(appKey)) {
            throw new NoPermissionException("Variable appKey must NOT be empty!");
        }
        // Existence is checked first so that getByAppKey on the next check finds an entry.
        if (!appKeyLocalCache.checkHashAppKey(appKey)) {
            throw new NoPermissionException("Variable appKey [" + appKey + "] does NOT exist!");
        }
        if (!JwtUtils.verifyJwtToken(mbToken, appKeyLocalCache.getByAppKey(appKey).getAppSecret())) {
            throw new NoPermissionException("Token of appKey [" + appKey + "] is NOT signed with its secret!");
        }
        // Holders are set only after the signature has been verified.
        AppKeyHolder.setAppKey(appKey);
        EnvHolder.setEnv(env);

        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        String[] paramNames = methodSignature.getParameterNames();
        Object[] arguments = joinPoint.getArgs();
        // Pairs each parameter name with its argument by position.
        Map<String, Object> paramMap = new HashMap<>(arguments.length);
        for (int i = 0; i < arguments.length; i++) {
            paramMap.put(paramNames[i], arguments[i]);
        }
        // A null code, or no parameter named "code", skips the pub code check entirely.
        Object code = paramMap.get(PUBSUB_CODE);
        if (code != null) {
            // The pub code is stored before it is validated; if validation fails, the finally
            // block in authAround clears it.
            PubCodeHolder.setPubCode(code.toString());
            // check if pubCode exists
            if (!pubLocalCache.hasKey(appKey, code.toString())) {
                throw new NoPermissionException("Invalid appKey [" + appKey + "] or pubCode [" + code +"]!");
            }
        }
    }
}
