/*
 * Binds properties under the calnelor.apollo.http prefix into a Spring bean, using the getters and
 * setters that Lombok generates.
 */
package com.calnelor.janus.bridgehead.integration.dto;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@ConfigurationProperties("calnelor.apollo.http")
@Component
public class ApolloHttp {

    private String authentication;
    private String janusUrl;
    private String uiaSign;
    private String uploadBillAction;
}
