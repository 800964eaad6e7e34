package com.calnelor.phoenix.pim.bean;


import lombok.Data;

@Data
public class BusinessStatusBean {
    private String businessAmount;
    private String businessDate;
    private Integer businessStatus;
    private Integer businessType;
    private String bussinessNo;
    private String chargeUpNo;
    private String chargeUpPerson;
    private Long groupId;
    private String invoiceCode;
    private String invoiceNo;
}
