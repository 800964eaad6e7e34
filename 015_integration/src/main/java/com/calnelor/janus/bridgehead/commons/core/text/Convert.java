package com.calnelor.janus.bridgehead.commons.core.text;

/**
 * 类型转换器
 */
public class Convert {

    /** 以逗号分隔转为字符串数组 */
    public static String[] toStrArray(String str) {
        return str == null || str.isEmpty() ? new String[0] : str.split(",");
    }
}
