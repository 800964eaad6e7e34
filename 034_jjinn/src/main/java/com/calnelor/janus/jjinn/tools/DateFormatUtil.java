package com.calnelor.janus.jjinn.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public class DateFormatUtil {

    /**
     * @return 按 pattern 格式化的日期, date 为空时返回 null
     */
    public static String formatDate(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }
}
