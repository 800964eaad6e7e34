/*
 * Starts the same application when it is deployed as a WAR into an external servlet container,
 * using IntegrationApplication as the configuration source.
 */
package com.calnelor.janus.bridgehead.integration;

import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;

public class IntegrationServletInitializer extends SpringBootServletInitializer {
    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder application) {
        return application.sources(IntegrationApplication.class);
    }
}
