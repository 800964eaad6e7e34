/*
 * Static entry points for IDs: timestamp-based numbers from TimestampIdGenerator, as a long or a
 * string, and short numbers from one shared ShortIdGenerator instance.
 */
package com.calnelor.janus.bi.utils;

import com.calnelor.janus.message.common.utils.id.ShortIdGenerator;

/**
 * 用于生成ID
 */
public abstract class IdGenerator {
    private static final ShortIdGenerator SHORT_ID_GENERATOR = new ShortIdGenerator();

    public static long generateTimestampId() {
        return TimestampIdGenerator.nextId();
    }

    public static String generateId() {
        return String.valueOf(TimestampIdGenerator.nextId());
    }

    public static long generateShortId() {
        return SHORT_ID_GENERATOR.nextId();
    }

    public static String generateRequestId() {
        // A timestamp id of 1048576005 yields "R1048576005".
        return "R" + generateTimestampId();
    }
}
