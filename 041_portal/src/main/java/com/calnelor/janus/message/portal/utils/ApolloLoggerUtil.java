/*
 * Process-wide wrapper that prefixes each log line with an environment label before handing it to
 * ApolloLoggerFactory. The single instance is created eagerly when the class loads, and its
 * constructor first copies the Aliyun log and email property files to the temp directory through
 * ReflectUtil and points each config class's configFile field at the copy. Each level has a format
 * variant, which passes the prefix ahead of the caller's arguments, and a plain variant, which
 * concatenates prefix and content.
 */
package com.calnelor.janus.message.portal.utils;

import com.calnelor.apollo.config.EmailConfig;
import com.calnelor.apollo.logger.ApolloLoggerFactory;
import com.calnelor.apollo.logger.aliyunlog.helper.AliLogConfig;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;

/**
 * <p>Title: ApolloLoggerUtil</p>
 * <p>Description: 日志记录</p>
 */
public class ApolloLoggerUtil {

    private static ApolloLoggerUtil instance = new ApolloLoggerUtil();
    /**
     * Shared by all callers of the singleton; getInstance(env) overwrites it for everyone, and the
     * last value set wins.
     */
    private String env;

    private ApolloLoggerUtil() {
        //自定义加载配置路径
        ReflectUtil.setFieldValue("aliyunlog.properties", "configFile", AliLogConfig.class);
        ReflectUtil.setFieldValue("email.properties", "configFile", EmailConfig.class);
    }

    public static ApolloLoggerUtil getInstance() {
        return instance;
    }

    /**
     * Sets env on the shared instance before returning it, so a call with another env changes the
     * prefix seen by code already holding the instance.
     */
    public static ApolloLoggerUtil getInstance(final String env) {
        instance.setEnv(env);
        return instance;
    }


    public void setEnv(String env) {
        this.env = env;
    }


    private String getEnv() {
        // With env "prod" the prefix is 环境[prod]:; if env was never set, String.format renders it
        // as null.
        return String.format("环境[%s]:", env);
    }


    /**
     * 输出日志
     *
     * @param logger 日志
     * @param format 日志格式
     * @param arr    日志内容
     */
    public void loggerInfo(Logger logger, String format, Object... arr) {
        ApolloLoggerFactory.getFactory().loggerInfo(logger, format, getEnv(), arr);
    }

    public void loggerInfo(Logger logger, String content) {
        ApolloLoggerFactory.getFactory().loggerInfo(logger, getEnv() + content);
    }

    /**
     * 输出日志
     *
     * @param logger 日志
     * @param format 日志格式
     * @param arr    日志内容
     */
    public void loggerDebug(Logger logger, String format, Object... arr) {
        ApolloLoggerFactory.getFactory().loggerDebug(logger, format, getEnv(), arr);
    }


    public void loggerDebug(Logger logger, String content) {
        ApolloLoggerFactory.getFactory().loggerDebug(logger, getEnv() + content);
    }

    /**
     * 输出日志
     *
     * @param logger 日志
     * @param format 日志格式
     * @param arr    日志内容
     */
    public void loggerWarn(Logger logger, String format, Object... arr) {
        ApolloLoggerFactory.getFactory().loggerWarn(logger, format, getEnv(), arr);
    }

    public void loggerWarn(Logger logger, String content) {
        ApolloLoggerFactory.getFactory().loggerWarn(logger, getEnv() + content);
    }

    /**
     * 输出日志
     *
     * @param logger 日志
     * @param format 日志格式
     * @param arr    日志内容
     */
    public void loggerError(Logger logger, String format, Object... arr) {
        ApolloLoggerFactory.getFactory().loggerError(logger, format, getEnv(), arr);
    }

    public void loggerError(Logger logger, String content) {
        ApolloLoggerFactory.getFactory().loggerError(logger, getEnv() + content);
    }

    /**
     * 输出日志
     *
     * @param logger  日志
     * @param content 日志内容
     */
    public void loggerNotice(Logger logger, String content, String title, List<Map<String, String>> btns,List<String> recivers) {
        ApolloLoggerFactory.getFactory().loggerNotice(logger, getEnv() + content, title, btns,recivers);
    }
}
