/*
 * A Logback appender that forwards each event's formatted message to the Apollo logger helper,
 * picking the helper method by the event's level.
 */
package com.calnelor.janus.message.portal.component;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.UnsynchronizedAppenderBase;

import com.calnelor.apollo.logger.aliyunlog.helper.BusinessLogTask;
import com.calnelor.janus.message.portal.utils.ApolloLoggerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AliyunLogAppender extends UnsynchronizedAppenderBase<ILoggingEvent> {
    private String env;
    ApolloLoggerUtil instance;
    private final String DEV_ENV = "dev";

    private final String LEVEL_TRACE = "TRACE";
    private final String LEVEL_DEBUG = "DEBUG";
    private final String LEVEL_INFO = "INFO";
    private final String LEVEL_WARN = "WARN";
    private final String LEVEL_ERROR = "ERROR";

    private static Logger LOGGER = LoggerFactory.getLogger(BusinessLogTask.class);
    @Override
    protected void append(ILoggingEvent eventObject) {
        // The helper is made on the first event, using whatever env setEnv has supplied by then.
        if (instance == null) {
            instance = ApolloLoggerUtil.getInstance(env);
        }

        Level level = eventObject.getLevel();
        String logger = eventObject.getLoggerName();
        String msg = eventObject.getFormattedMessage();

        // No SLF4J logger is passed, so each helper call receives null.
        Logger log = null;

        // Events from the logger named after BusinessLogTask are dropped rather than forwarded.
        if (LOGGER.getName().equals(logger)){
            return;
        }
        // TRACE goes through the debug method, and levels other than these five forward nothing.
        if (level.toString().equalsIgnoreCase(LEVEL_TRACE)) {
                instance.loggerDebug(log, msg);
        } else if (level.toString().equalsIgnoreCase(LEVEL_DEBUG)) {
            instance.loggerDebug(log, msg);
        } else if (level.toString().equalsIgnoreCase(LEVEL_INFO)) {
            instance.loggerInfo(log, msg);
        } else if (level.toString().equalsIgnoreCase(LEVEL_WARN)) {
            instance.loggerWarn(log, msg);
        } else if (level.toString().equalsIgnoreCase(LEVEL_ERROR)) {
            // ERROR events are not forwarded when env equals dev in any letter case; a null env
            // still forwards them.
            if (!DEV_ENV.equalsIgnoreCase(env)) {
                instance.loggerError(log, msg);
            }
        }
    }

    public void setEnv(String env) {
        this.env = env;
    }
}
