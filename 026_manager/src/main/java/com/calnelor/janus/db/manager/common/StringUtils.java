package com.calnelor.janus.db.manager.common;

/**
 * 字符串工具类
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {

    /**
     * 下划线命名转驼峰，例如 janus_syn_flag -> janusSynFlag
     */
    public static String toCamelCase(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        boolean upperCase = false;
        for (char c : s.toLowerCase().toCharArray()) {
            if (c == '_') {
                upperCase = true;
            } else {
                sb.append(upperCase ? Character.toUpperCase(c) : c);
                upperCase = false;
            }
        }
        return sb.toString();
    }
}
