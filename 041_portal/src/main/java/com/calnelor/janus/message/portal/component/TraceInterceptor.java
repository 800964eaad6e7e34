/*
 * A Forest request interceptor that copies the current trace id, when one exists, into a traceId
 * header on each outgoing request.
 */
package com.calnelor.janus.message.portal.component;

import com.dtflys.forest.http.ForestRequest;
import com.dtflys.forest.interceptor.Interceptor;
import com.calnelor.janus.message.portal.utils.TraceIdUtils;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TraceInterceptor implements Interceptor<String> {
    private static final Logger log = LoggerFactory.getLogger(TraceInterceptor.class);

    @Override
    public boolean beforeExecute(ForestRequest request) {
        // A null trace id adds no header, and returning true lets the request proceed in either
        // case.
        Optional.ofNullable(TraceIdUtils.getTraceId()).ifPresent(traceId -> request.addHeader("traceId", traceId));
        return true;
    }
}
