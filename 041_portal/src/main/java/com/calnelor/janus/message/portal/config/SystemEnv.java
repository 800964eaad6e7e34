/*
 * Binds settings under the system prefix, such as system.env and system.env-list, into plain
 * fields. Init compares env with "dev" to decide whether the background workers start. Unset
 * booleans stay false and unset objects stay null.
 */
package com.calnelor.janus.message.portal.config;

import java.util.List;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "system")
public class SystemEnv {

    private String  env;

    /**
     * This field is boxed, so it is null when system.msg-max-size is not set, and unboxing it then
     * throws NullPointerException.
     */
    private Integer msgMaxSize;

    private List<String> envList;

    private boolean openBusinessNoCheck;

    private boolean pubsubInit;

    private String pubsubGroupId;

    private List<String> pubsubTopicList;

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public List<String> getEnvList() {
        return envList;
    }

    public void setEnvList(List<String> envList) {
        this.envList = envList;
    }

    public Integer getMsgMaxSize() {
        return msgMaxSize;
    }

    public void setMsgMaxSize(Integer msgMaxSize) {
        this.msgMaxSize = msgMaxSize;
    }

    /**
     * Case-insensitive linear membership test: with envList ["DEV", "test"], has("dev") returns
     * true and has("prod") returns false. A null argument never matches, an empty list returns
     * false, and an unbound (null) list throws NullPointerException.
     */
    public boolean has(String env){
        for(String e : envList){
            if(e.equalsIgnoreCase(env)){
                return true;
            }
        }
        return false;
    }

    public boolean isOpenBusinessNoCheck() {
        return openBusinessNoCheck;
    }

    public void setOpenBusinessNoCheck(boolean openBusinessNoCheck) {
        this.openBusinessNoCheck = openBusinessNoCheck;
    }

    public String getPubsubGroupId() {
        return pubsubGroupId;
    }

    public void setPubsubGroupId(String pubsubGroupId) {
        this.pubsubGroupId = pubsubGroupId;
    }

    public List<String> getPubsubTopicList() {
        return pubsubTopicList;
    }

    public void setPubsubTopicList(List<String> pubsubTopicList) {
        this.pubsubTopicList = pubsubTopicList;
    }

    public boolean isPubsubInit() {
        return pubsubInit;
    }

    public void setPubsubInit(boolean pubsubInit) {
        this.pubsubInit = pubsubInit;
    }
}
