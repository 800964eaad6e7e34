/*
 * A Lombok @Data bean for invoice-group request fields; Lombok generates its accessors, equals,
 * hashCode and toString.
 */
package com.calnelor.janus.bridgehead.integration.model;

import java.util.List;

import lombok.Data;

/**
 * 发票组信息
 */
@Data
public class InfoRequestfsiulcgd {

    private String businessBillType ;
    private String customNo ;
    private List<Object> message ;
    private String status ;
    private String systemOrig ;
    private String terminalCode ;

    private String customerNo ;
    private String versionNo;

}
