/*
 * Prepares raw query values for output. Numbers above 2^53 become strings so JavaScript clients
 * keep every digit, and dates or epoch-millisecond numbers become formatted text.
 */
package com.calnelor.janus.bi.utils;

import java.math.BigDecimal;
import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;

public class DataUtils {
    public static final BigDecimal JS_MAX_VALUE = new BigDecimal("9007199254740992"); // 2^53

    public static boolean moreThanJsMaxValue(Object value) {
        // Compares through the value's string form, so any Number type works. Only the upper bound
        // is checked, and exactly 2^53 still counts as within range.
        return new BigDecimal(value.toString()).compareTo(JS_MAX_VALUE) > 0;
    }

    public static Object handleBigNumber(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            if (moreThanJsMaxValue(value)) {
                value = value.toString();
            }
        }
        return value;
    }
    public static Object handleDate(Object value, String pattern) {
        if (value == null) {
            return null;
        }
        Date date = null;
        if (value instanceof Date) {
            date = (Date)value;
        } else if (value instanceof Number) {
            date = new Date(((Number)value).longValue());
        }
        // Anything other than a Date or a Number, such as a String, is returned unchanged.
        if (date == null) {
            return value;
        }
        return DateFormatUtils.format(date, pattern);
    }
}
