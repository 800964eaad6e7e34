// Stand-in for com.calnelor.phoenix.file.utils.DateUtils from the phoenix file jar: date to/from 8- and 10-char strings.
package com.calnelor.phoenix.file.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String toDateStr(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static String toDateStr8(Date date) {
        return toDateStr(date, "yyyyMMdd");
    }

    public static String toDateStr10(Date date) {
        return toDateStr(date, "yyyy-MM-dd");
    }

    public static Date toDate8(String date) {
        try {
            return date == null || date.isEmpty() ? null : new SimpleDateFormat("yyyyMMdd").parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a yyyyMMdd date: " + date, e);
        }
    }

    public static String today() {
        return toDateStr8(new Date());
    }
}
