package com.calnelor.janus.bridgehead.integration.tools;

/**
 * 字符串工具类
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
