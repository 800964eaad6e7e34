package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 信息
 */
@Data
public class MsListBillsInfo {

    private String createTime;

    private String cumulativeAmount;

    private String shareAmount;

    private Long id;

    private String billNo;

    private String accountantNo;

    private String accountantYear;

    private String companyCode;

    private String section;

    private String supplierCode;

    private String supplierName;

    private Integer bussinessType;

    private String billAmount;

    private String shareScale;

    private Integer chargeUpStatus;

    private Integer invoiceStatus;

    private Integer occupationStatus;

    private Integer reimbursementStatus;

    private String submitUserName;
}
