/*
 * Intercepts each method carrying @Broadcast and, before running it, sends a broadcast that
 * describes the call, then records that broadcast as a history row when history saving is enabled.
 * The interceptor builds one MethodRequest from the join point (declaring type, method name,
 * parameter types and arguments) and a request id taken from BroadcastRequestIdHolder or freshly
 * generated. Only calls whose holder carries no request id trigger the send and the history row.
 * Every intercepted call, whether it succeeds or fails, clears the holder afterwards.
 */
package com.calnelor.janus.message.core.aspect;

import com.calnelor.janus.message.common.utils.MethodParameterUtils;
import com.calnelor.janus.message.common.utils.NetworkUtils;
import com.calnelor.janus.message.common.utils.id.IdGenerator;
import com.calnelor.janus.message.core.annotation.Broadcast;
import com.calnelor.janus.message.core.message.BroadcastMessageProducer;
import com.calnelor.janus.message.core.message.BroadcastRequestIdHolder;
import com.calnelor.janus.message.core.message.MethodRequest;
import com.calnelor.janus.message.core.service.IRefreshCacheHistoryService;
import com.calnelor.janus.message.entity.RefreshCacheHistory;

import java.time.Instant;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

/**
 * 切面拦截方法动作
 * 
 */
@Aspect
@Configuration
public class RefreshLocalCacheAspect {

    private static final Logger log = LoggerFactory.getLogger(RefreshLocalCacheAspect.class);

    /**
     * Application name from Spring configuration; stored in every MethodRequest and as the module
     * name of each history row.
     */
    @Value("${spring.application.name}")
    private String appName;

    @Resource
    private BroadcastMessageProducer broadcastMessageProducer;

    @Resource
    private IRefreshCacheHistoryService refreshCacheHistoryService;


    /**
     * 广播刷新本地缓存注解AOP拦截
     */
    @Around(value = "@annotation(annotation)")
    public Object broadcastAround(ProceedingJoinPoint joinPoint, Broadcast annotation) throws Throwable {
        try {
            String typeName = joinPoint.getSignature().getDeclaringTypeName();
            String methodName = joinPoint.getSignature().getName();
            Object[] methodArgs = joinPoint.getArgs();
            // Parameter types come from the signature rather than from the arguments, so a null
            // argument still yields its declared type.
            Class<?>[] paramTypes = ((MethodSignature) joinPoint.getSignature()).getParameterTypes();
            // Reuses the id already in the holder; only when that is null or empty is a new
            // timestamp id generated for this call.
            String requestId = StringUtils.defaultIfEmpty(BroadcastRequestIdHolder.getRequestId(), String.valueOf(IdGenerator.generateTimestampId()));
            MethodRequest methodRequest = MethodRequest.of(requestId, appName, typeName, methodName, paramTypes, methodArgs);
            // An empty holder marks a call started here, so it is broadcast. A call that already
            // carries an id only runs the method, with no second broadcast and no history row.
            if (StringUtils.isEmpty(BroadcastRequestIdHolder.getRequestId())) {
                // The send happens before proceed, so a broadcast that has already gone out stays
                // sent even if the method later throws.
                broadcastMessageProducer.send(methodRequest);
                log.info("Sent a local cache update broadcast");
                saveHistory(methodRequest, paramTypes);
            }
            return joinPoint.proceed();
        } catch (Exception e) {
            // Any Exception from building the request, sending, saving history or the method
            // itself ends up here and is logged with the call's arguments. Errors skip this block
            // but still reach finally.
            log.error("Illegal argument[s]: {} in {}.{}()",
                    Arrays.toString(joinPoint.getArgs()),
                    joinPoint.getSignature().getDeclaringType().getSimpleName(),
                    joinPoint.getSignature().getName());
            // Rethrown unchanged, so callers see the original failure.
            throw e;
        } finally {
            // Runs on success and on failure alike, so a request id left in the holder cannot
            // carry over to a later intercepted call.
            BroadcastRequestIdHolder.destroy();
        }
    }

    private void saveHistory(MethodRequest methodRequest,
                             Class<?>[] paramTypes) {
        // When history is disabled, the broadcast has still been sent and nothing is stored.
        if (!refreshCacheHistoryService.isEnabledSaveHistory()) {
            return;
        }
        RefreshCacheHistory refreshCacheHistory = new RefreshCacheHistory();
        // The row gets its own timestamp id, separate from the request id that links it to the
        // broadcast.
        refreshCacheHistory.setId(String.valueOf(IdGenerator.generateTimestampId()));
        refreshCacheHistory.setRequestId(methodRequest.getRequestId());
        refreshCacheHistory.setModuleName(appName);
        refreshCacheHistory.setPodIp(NetworkUtils.INTRANET_IP);
        refreshCacheHistory.setClassName(methodRequest.getTypeName());
        // Example: parameter types (String, int) become "java.lang.String,int"; with no parameters
        // the string is empty.
        String methodParameters = Arrays.stream(paramTypes)
                .map(Class::getName).collect(Collectors.joining(","));
        String methodSignature = MethodParameterUtils.getMethodSignature(methodRequest.getMethodName(), methodParameters);
        refreshCacheHistory.setMethodSignature(methodSignature);
        // String.valueOf turns a null argument into "null"; each argument's own toString decides
        // the rest.
        String methodArguments = Arrays.stream(methodRequest.getMethodArgs())
                .map(String::valueOf).collect(Collectors.joining(","));
        refreshCacheHistory.setMethodArgs(methodArguments);
        // Status is always ok, because a failed send throws before this method is reached.
        refreshCacheHistory.setStatus("ok");
        refreshCacheHistory.setCreatedTime(Instant.now());
        refreshCacheHistoryService.save(refreshCacheHistory);
    }
}
