package com.calnelor.phoenix.pim.common.util;

import java.util.Objects;

/**
 * 全角/半角无关的字符串比较(如购方名称中的全角括号)
 */
public class PimFullHalfAngleUtil {

    public static boolean compare(String a, String b) {
        return Objects.equals(toHalf(a), toHalf(b));
    }

    private static String toHalf(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.trim().toCharArray()) {
            if (c == '\u3000') {
                sb.append(' ');
            } else if (c >= '\uFF01' && c <= '\uFF5E') {
                sb.append((char) (c - 0xFEE0));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
