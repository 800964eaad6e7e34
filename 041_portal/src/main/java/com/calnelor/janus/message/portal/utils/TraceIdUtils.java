package com.calnelor.janus.message.portal.utils;

import org.slf4j.MDC;

/**
 * 当前线程的追踪ID (日志 MDC 中的 traceId)
 */
public class TraceIdUtils {

    public static final String TRACE_ID = "traceId";

    public static String getTraceId() {
        return MDC.get(TRACE_ID);
    }
}
