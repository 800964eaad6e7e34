package com.calnelor.phoenix.pim.client.model;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsListBillsInfoRequest {

    private String accountantNo;

    private List<BigDecimal> billAmount;

    private String billNo;

    private Integer bussinessType;

    private Integer chargeUpStatus;

    private String companyCode;

    private List<Long> createTime;

    private Integer invoiceStatus;

    private Integer occupationStatus;

    private List<String> orderSort;

    private List<String> orders;

    private Integer pageIndex;

    private Integer pageSize;

    private Integer reimbursementStatus;

    private String section;

    private BigDecimal shareScale;

    private String submitUserName;

    private String supplierCode;

    private String supplierName;

    private MsUserInfo userInfo;
}
