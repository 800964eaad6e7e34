/*
 * Creates the single DingTalkRobot Spring bean, copying the access token and secure value from the
 * xforce.dingtalk properties into it and logging once on registration.
 */
package com.calnelor.janus.commons.dingtalk;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DingTalkRobotConfig {
    private static final Logger log = LoggerFactory.getLogger(DingTalkRobotConfig.class);
    /**
     * Neither placeholder has a default, so startup fails if either property is missing.
     */
    @Value("${xforce.dingtalk.accessToken}")
    private String accessToken;
    @Value("${xforce.dingtalk.secure}")
    private String secure;

    @Bean
    public DingTalkRobot dingTalkRobot() {
        DingTalkRobot dingTalkRobot = new DingTalkRobot();
        dingTalkRobot.setAccessToken(accessToken);
        dingTalkRobot.setSecure(secure);
        log.info("钉钉机器人已注册");
        return dingTalkRobot;
    }
}
