/*
 * Spring Boot binds the properties under the calnelor.declare prefix into this bean, filling its
 * fields through the setters Lombok generates.
 */
package com.calnelor.janus.jjinn.pojo;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(value="calnelor.declare")
public class DeclareUrl {

    private String accessKeyID;

    private String accessKeySecret;

    private String sellerInvoiceUploadUrl;

    private String purchaserInvoceUploadUrl;

}
