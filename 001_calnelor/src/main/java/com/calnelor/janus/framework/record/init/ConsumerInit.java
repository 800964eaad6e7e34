/*
 * Starts the access record consumer once Spring Boot has finished starting the application,
 * through the CommandLineRunner callback; any command-line arguments passed in are ignored.
 */
package com.calnelor.janus.framework.record.init;

import com.calnelor.janus.framework.record.portal.AccessRecordConsumer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.stereotype.Component;

@Component
public class ConsumerInit implements CommandLineRunner {

    @Autowired
    private AccessRecordConsumer accessRecordConsumer;

    @Override
    public void run(String... strings) throws Exception {
        accessRecordConsumer.start();
    }
}
