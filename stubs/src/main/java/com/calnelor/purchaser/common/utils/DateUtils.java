// Stand-in for com.calnelor.purchaser.common.utils.DateUtils from the purchaser common jar: date text in the fixed forms PIM uses.
package com.calnelor.purchaser.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /** Now as yyyyMMddHHmmssSSS. */
    public static String curDateMselStr17() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }

    public static String getCurDateYYYYMMDD() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    public static Date toDate(String date, String pattern) {
        try {
            return date == null || date.trim().isEmpty() ? null : new SimpleDateFormat(pattern).parse(date.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("date " + date + " is not " + pattern, e);
        }
    }

    /** yyyy-MM-dd HH:mm:ss to a date. */
    public static Date toDateTime19(String date) {
        return toDate(date, "yyyy-MM-dd HH:mm:ss");
    }
}
