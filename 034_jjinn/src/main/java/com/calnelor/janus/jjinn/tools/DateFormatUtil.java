package com.calnelor.janus.jjinn.tools;

/**
 * 日期格式化: 即 apollo 的 DateFormatUtil (formatDate, date 为空时返回 null)
 */
public class DateFormatUtil extends com.calnelor.apollo.utils.DateFormatUtil {
}
