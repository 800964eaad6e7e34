/*
 * Spring Boot fills this bean from the properties under the calnelor.janus prefix through Lombok
 * setters, so the bean holds each configured value for the code that injects it.
 */
package com.calnelor.janus.jjinn.pojo;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(value = "calnelor.janus")
public class JanusUrl {

    private String groupFlag;
    private String tcp;

    /**
     * Because this field is a primitive int, a missing key leaves it 0 rather than null, and a
     * non-numeric value fails binding at startup.
     */
    private int port;

    private String customerNo;

    private String sendUrl;

    private String authentication;

    private String uiaSign;

    private String userTokenAction;

    private String uploadBillAction;

    private String businessStatusChangeAction;

    private String addStayOpenAction;

    private String queryOrdersAction;

    private String saveOrdersAction;

    private String deleteOrdersAction;

    private String userLoginAction;

    private String userPasswrod;

    private String queryOrderAction;

    private String saveOrderAction;

    private String deleteOrderAction;

}
