/*
 * Forest request interceptor that adds the header X-DISABLE-LIMIT-RATE with the value true to each
 * request it is attached to, and logs an info line every time it does so.
 */
package com.calnelor.janus.message.core.restservice;

import com.dtflys.forest.http.ForestRequest;
import com.dtflys.forest.interceptor.Interceptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ForestInterceptor implements Interceptor<String> {
    private static final Logger log = LoggerFactory.getLogger(ForestInterceptor.class);
    private static final String HEADER_QUEUE = "X-QUEUE";
    private static final String HEADER_DISABLE_LIMIT_RATE = "X-DISABLE-LIMIT-RATE";

    @Override
    public boolean beforeExecute(ForestRequest request) {
        log.info("Add http header X-DISABLE-LIMIT-RATE");
        request.addHeader(HEADER_DISABLE_LIMIT_RATE, "true");
        // Returning true lets Forest go on and send the request; returning false would cancel it.
        return true;
    }
}
