package com.calnelor.janus.message.common.utils;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期时间工具
 */
public class DateTimeUtils {

    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final String MINUTE_PATTERN = "yyyy-MM-dd HH:mm";
    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static Date addDays(Date date, int days) {
        return DateUtils.addDays(date, days);
    }

    public static Date addHours(Date date, int hours) {
        return DateUtils.addHours(date, hours);
    }

    public static Date addMinutes(Date date, int minutes) {
        return DateUtils.addMinutes(date, minutes);
    }

    public static Date addSeconds(Date date, int seconds) {
        return DateUtils.addSeconds(date, seconds);
    }

    public static String format(Date date, String pattern) {
        return date == null ? null : DateFormatUtils.format(date, pattern);
    }

    public static String formatDate(Date date) {
        return format(date, DATE_PATTERN);
    }

    public static String formatMinute(Date date) {
        return format(date, MINUTE_PATTERN);
    }

    public static String formatDateTime(Date date) {
        return format(date, DATE_TIME_PATTERN);
    }

    /**
     * 解析失败返回 null
     */
    public static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return DateUtils.parseDate(text, pattern);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 取文本开头的 yyyy-MM-dd 部分解析为当天零点
     */
    public static Date parseDate(String text) {
        return text == null ? null : parse(text.length() > 10 ? text.substring(0, 10) : text, DATE_PATTERN);
    }

    public static Date parseDateTime(String text) {
        return parse(text, DATE_TIME_PATTERN);
    }

    /**
     * 当天 00:00:00
     */
    public static Date getZeroTimeOfDate(Date date) {
        return DateUtils.truncate(date, Calendar.DATE);
    }

    /**
     * 当天 23:59:59
     */
    public static Date getLastTimeOfDate(Date date) {
        return DateUtils.addSeconds(DateUtils.addDays(getZeroTimeOfDate(date), 1), -1);
    }

    public static Date getZeroSecondOfCurrentMinute(Date date) {
        return DateUtils.truncate(date, Calendar.MINUTE);
    }

    public static Date getFirstDateOfCurrentMonth(Date date) {
        return DateUtils.truncate(date, Calendar.MONTH);
    }

    public static Date getFirstDateOfCurrentYear(Date date) {
        return DateUtils.truncate(date, Calendar.YEAR);
    }
}
