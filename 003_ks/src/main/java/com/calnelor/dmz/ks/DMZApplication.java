/*
 * Boots the Spring application with scheduled tasks and asynchronous method execution switched on,
 * then logs a startup message.
 */
package com.calnelor.dmz.ks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

@EnableScheduling
@SpringBootApplication
@EnableAsync
public class DMZApplication {
    private static final Logger log = LoggerFactory.getLogger(DMZApplication.class);

    public static void main(String[] args) {
        // If startup throws, the log line below is never reached, so the message appears only
        // after a completed start.
        SpringApplication.run(DMZApplication.class, args);
        log.info("系统启动完成");
    }
}
