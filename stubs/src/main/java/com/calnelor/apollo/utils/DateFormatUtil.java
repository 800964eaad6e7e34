// Stand-in for the apollo client library's com.calnelor.apollo.utils.DateFormatUtil: date <-> text in a given
// pattern (the message centre's trace/message queries and the day-sharding algorithms use it).
package com.calnelor.apollo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtil {

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    public static String formatDate(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }

    public static Date str2Date(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }

    /**
     * yyyy-MM-dd
     */
    public static String getDateStr(Date date) {
        return formatDate(date, DATE_PATTERN);
    }

    /**
     * yyyy-MM-dd 文本转日期，无法解析时为 null
     */
    public static Date parseStringToDate(String text) {
        try {
            return text == null ? null : str2Date(text, DATE_PATTERN);
        } catch (ParseException e) {
            return null;
        }
    }
}
