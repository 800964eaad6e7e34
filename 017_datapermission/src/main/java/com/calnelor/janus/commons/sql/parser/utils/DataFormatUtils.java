package com.calnelor.janus.commons.sql.parser.utils;

/**
 * 数据权限中范围类型的判断和字段格式化
 */
public class DataFormatUtils {

    /**
     * 选择类型为范围(dateRange、numberRange等)
     */
    public static boolean isRange(String selectType) {
        return selectType != null && selectType.toLowerCase().endsWith("range");
    }

    /**
     * 日期范围作用在日期时间字段上时按日期比较, 使结束日当天整天都在范围内
     */
    public static String formatRangeField(String field, String selectType, String fieldType, String fieldFormat) {
        if ("dateRange".equalsIgnoreCase(selectType) && fieldType != null && fieldType.toLowerCase().contains("datetime")) {
            return "DATE(" + field + ")";
        }
        return field;
    }
}
