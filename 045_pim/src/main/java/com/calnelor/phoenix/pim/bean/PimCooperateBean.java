package com.calnelor.phoenix.pim.bean;


import lombok.Data;

@Data
public class PimCooperateBean {
    private String invoiceCode;
    private String invoiceNo;
    private String purchaserTaxNo;
    private String sellerTaxNo;
    private String authBussiDate;
    private Integer authStatus;
    private String invoiceType;
    private String paymentDate;
    private Integer paymentStatus;
    private Integer retreatStatus;
    private String scanImageUrl;
    private Long scanTime;
    private Integer status;
}
