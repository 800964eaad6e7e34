/*
 * Declares a Spring configuration class that receives the bound job settings bean through field
 * injection.
 */
package com.calnelor.janus.message.timed.config;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

@Configuration
public class XXLJobConfig {
    @Autowired
    private XXLJobPropertie xxlJobPropertie;

}
