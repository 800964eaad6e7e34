/*
 * Static helpers that build IDs from one shared IdWorker, either as a bare long, with an "R"
 * prefix, or after a short suffix taken from the intranet IP.
 */
package com.calnelor.janus.message.common.utils.id;

import com.calnelor.janus.message.common.utils.NetworkUtils;

import org.apache.commons.lang3.StringUtils;

public abstract class IdGenerator {
    private static final ShortIdGenerator SHORT_ID_GENERATOR = new ShortIdGenerator();
    private static final IdWorker ID_WORKER = new IdWorker();

    private static final String IP_SUFFIX = StringUtils.substring(NetworkUtils.INTRANET_IP.replace(".", StringUtils.EMPTY), -3);


    public static long generateTimestampId() {
        return ID_WORKER.nextId();
    }

    @Deprecated
    public static long generateShortId() {
        return SHORT_ID_GENERATOR.nextId();
    }

    public static String generateRequestId() {
        return "R" + generateTimestampId();
    }

    public static String generateUniqueId() {
        return IP_SUFFIX + generateTimestampId();
    }
}
