/*
 * Binds settings under the janus prefix, such as janus.host or janus.login-path, into these
 * fields. Lombok @Data supplies the getters and setters used for binding and for reading them.
 */
package com.calnelor.janus.message.portal.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "janus")
@Data
public class JanusProperties {

    private String host;
    private String clientId;
    private String authentication;
    private String loginPath;
    private String menuPath;
    private String createPath;
    private String updatePath;
    private String infoPath;

}
