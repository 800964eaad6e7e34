// Stand-in for com.calnelor.phoenix.tools.util.NullableUtil from the phoenix tools jar: values with a default for null or blank.
package com.calnelor.phoenix.tools.util;

public class NullableUtil {
    private static boolean blank(Object v) {
        return v == null || v.toString().trim().isEmpty();
    }

    public static Integer toIntValue(Object v, Integer def) {
        return blank(v) ? def : (v instanceof Number ? ((Number) v).intValue() : Integer.valueOf(v.toString().trim()));
    }

    public static Long toLongValue(Object v, Long def) {
        return blank(v) ? def : (v instanceof Number ? ((Number) v).longValue() : Long.valueOf(v.toString().trim()));
    }

    public static String toStringValue(Object v, String def) {
        return v == null ? def : v.toString();
    }
}
