// Stand-in for com.calnelor.phoenix.tools.util.DateUtil from the phoenix tools jar: current time as text, month arithmetic on yyyyMM.
package com.calnelor.phoenix.tools.util;

import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public class DateUtil {
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");

    public static String getCurDateTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static String lastMonth(String yyyyMM) {
        return YearMonth.parse(yyyyMM, MONTH).minusMonths(1).format(MONTH);
    }

    public static String nextMonth(String yyyyMM) {
        return YearMonth.parse(yyyyMM, MONTH).plusMonths(1).format(MONTH);
    }
}
