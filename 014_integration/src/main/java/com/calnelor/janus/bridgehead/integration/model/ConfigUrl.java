/*
 * Holds the four target URLs bound from properties under the bthome prefix; Lombok's @Data
 * generates the getters the event handlers call.
 */
package com.calnelor.janus.bridgehead.integration.model;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@ConfigurationProperties("bthome")
@Component
@Data
public class ConfigUrl {

    private String billPushv4Url;
    private String invoice_notify_eventv4Url;
    private String purchaserInvoiceMngtPushv4Url;
    private String taxwareInvoiceElementPushUrl;
}
