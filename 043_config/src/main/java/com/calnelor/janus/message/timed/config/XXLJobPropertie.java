/*
 * Holds settings read from the Spring environment under the prefix job, which are bound onto this
 * object through its setters when the context starts. Top-level string and int fields take keys
 * such as job.server-url or job.executor-timeout. The nested Delayjob object takes keys under
 * job.delayjob. Other beans, such as XXLJobConfig, read the values through the getters after
 * binding. Nothing here validates values, so any key left unset keeps its Java default.
 */
package com.calnelor.janus.message.timed.config;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * EnableConfigurationProperties turns on the binding support that fills this bean's fields from
 * the environment under the prefix job.
 */
@Configuration
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "job")
public class XXLJobPropertie {

    private String auth;

    private String alarmEmail;

    private String serverUrl;

    private String callbackUrl;

    private String groupAppName;

    private String groupTitle;

    private String user;

    private String password;

    private String glueType;

    private String executorRouteStrategy;

    private String executorHandler;

    private String executorParamUrl;

    private String executorParamMthod;

    private String executorBlockStrategy;

    /**
     * A missing key leaves 0 here, and a value that is not a number makes binding fail at startup;
     * the same holds for the retry count below.
     */
    private int executorTimeout;

    private int executorFailRetryCount;

    /**
     * This field has no initializer, so it stays null when no job.delayjob keys exist, and
     * getDelayjob then returns null.
     */
    private Delayjob delayjob;

    /**
     * Bound from job.delayjob keys; its executorParamUrl and executorParamMthod are separate from
     * the top-level fields of the same names, so each pair can hold different values.
     */
    public static class Delayjob{
        /**
         * Kept as a raw string; nothing in this class checks that it is a valid cron expression.
         */
        private String cron;

        private String jobDesc;

        private String executorParamUrl;

        private String executorParamMthod;

        public String getCron() {
            return cron;
        }

        public void setCron(String cron) {
            this.cron = cron;
        }

        public String getJobDesc() {
            return jobDesc;
        }

        public void setJobDesc(String jobDesc) {
            this.jobDesc = jobDesc;
        }

        public String getExecutorParamUrl() {
            return executorParamUrl;
        }

        public void setExecutorParamUrl(String executorParamUrl) {
            this.executorParamUrl = executorParamUrl;
        }

        public String getExecutorParamMthod() {
            return executorParamMthod;
        }

        public void setExecutorParamMthod(String executorParamMthod) {
            this.executorParamMthod = executorParamMthod;
        }
    }

    public String getAuth() {
        return auth;
    }

    public String getAlarmEmail() {
        return alarmEmail;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getGroupAppName() {
        return groupAppName;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getGlueType() {
        return glueType;
    }

    public String getExecutorRouteStrategy() {
        return executorRouteStrategy;
    }

    public String getExecutorHandler() {
        return executorHandler;
    }

    public String getExecutorParamUrl() {
        return executorParamUrl;
    }

    public String getExecutorParamMthod() {
        return executorParamMthod;
    }

    public String getExecutorBlockStrategy() {
        return executorBlockStrategy;
    }

    public int getExecutorTimeout() {
        return executorTimeout;
    }

    public int getExecutorFailRetryCount() {
        return executorFailRetryCount;
    }

    /**
     * Returns the held nested object itself rather than a copy, so calling its setters changes the
     * values every other reader of this bean sees.
     */
    public Delayjob getDelayjob() {
        return delayjob;
    }

    /**
     * The binder fills each field by calling the setter that matches a key, so removing a setter
     * stops that key from being read while its getter keeps returning the default.
     */
    public void setAuth(String auth) {
        this.auth = auth;
    }

    public void setAlarmEmail(String alarmEmail) {
        this.alarmEmail = alarmEmail;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setGroupAppName(String groupAppName) {
        this.groupAppName = groupAppName;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setGlueType(String glueType) {
        this.glueType = glueType;
    }

    public void setExecutorRouteStrategy(String executorRouteStrategy) {
        this.executorRouteStrategy = executorRouteStrategy;
    }

    public void setExecutorHandler(String executorHandler) {
        this.executorHandler = executorHandler;
    }

    public void setExecutorParamUrl(String executorParamUrl) {
        this.executorParamUrl = executorParamUrl;
    }

    public void setExecutorParamMthod(String executorParamMthod) {
        this.executorParamMthod = executorParamMthod;
    }

    public void setExecutorBlockStrategy(String executorBlockStrategy) {
        this.executorBlockStrategy = executorBlockStrategy;
    }

    public void setExecutorTimeout(int executorTimeout) {
        this.executorTimeout = executorTimeout;
    }

    public void setExecutorFailRetryCount(int executorFailRetryCount) {
        this.executorFailRetryCount = executorFailRetryCount;
    }

    /**
     * During binding, the nested object may be created by the binder and passed in here once
     * job.delayjob keys are found.
     */
    public void setDelayjob(Delayjob delayjob) {
        this.delayjob = delayjob;
    }
}
