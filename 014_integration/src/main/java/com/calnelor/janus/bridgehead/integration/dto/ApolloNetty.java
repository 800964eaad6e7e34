/*
 * Binds calnelor.apollo.netty properties into a Spring bean; port stays 0 when unset because it is
 * a primitive int.
 */
package com.calnelor.janus.bridgehead.integration.dto;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@ConfigurationProperties("calnelor.apollo.netty")
@Component
public class ApolloNetty {
    private String clientUserId;
    private int port;
    private String host;
    private String groupFlag;
}
