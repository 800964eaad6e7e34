package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 信息
 */
@Data
public class MsBillInfo {

    private String accountantNo;

    private String accountantYear;

    private String billAmount;

    private String billNo;

    private Integer billStatus;

    private Integer bussinessType;

    private String companyCode;

    private Long orgId;

    private String section;

    private String shareScale;

    private String submitUserName;

    private String supplierCode;

    private String supplierName;

    private String taxBillNo;
}
