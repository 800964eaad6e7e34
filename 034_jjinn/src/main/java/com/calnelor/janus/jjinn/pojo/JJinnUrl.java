/*
 * Spring Boot binds the properties under the jjinn prefix into this single bean through Lombok
 * setters, and other beans inject it to read these strings.
 */
package com.calnelor.janus.jjinn.pojo;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(value = "jjinn")
public class JJinnUrl {
    /**
     * No field has a default value, so any key missing from configuration leaves its field null.
     */
    private String secretId;

    private String secretKey;

    private String sellerUpdateAllUrl;

    private String purchaserUpdateAllUrl;

    private String pmsInvoiceUrl;

    private String pmsSettlementUrl;

    private String pmsRedInvoicetUrl;
}
