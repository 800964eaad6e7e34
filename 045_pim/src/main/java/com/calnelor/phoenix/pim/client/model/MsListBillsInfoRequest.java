package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsListBillsInfoRequest {

    private String accountantNo;

    private String billAmount;

    private String billNo;

    private Integer bussinessType;

    private Integer chargeUpStatus;

    private String companyCode;

    private String createTime;

    private Integer invoiceStatus;

    private Integer occupationStatus;

    private List<String> orderSort;

    private List<String> orders;

    private Integer pageIndex;

    private Integer pageSize;

    private Integer reimbursementStatus;

    private String section;

    private String shareScale;

    private String submitUserName;

    private String supplierCode;

    private String supplierName;

    private MsUserInfo userInfo;
}
