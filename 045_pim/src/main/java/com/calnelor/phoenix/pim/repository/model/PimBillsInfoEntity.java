package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_bills_info
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimBillsInfoEntity extends BaseEntity {
    private String accountantNo;
    private String accountantYear;
    private BigDecimal billAmount;
    private String billNo;
    private String companyCode;
    private Date createTime;
    private Long groupId;
    private Long orgId;
    private String section;
    private BigDecimal shareScale;
    private String taxBillNo;
    private Integer billStatus;
    private Integer bussinessType;
    private Long createUserId;
    private String createUserName;
    private Integer invoiceStatus;
    private Integer occupationStatus;
    private Integer reimbursementStatus;
    private String supplierCode;
    private String supplierName;
    private Date updateTime;
    private Long updateUserId;
    private String updateUserName;
    private Integer chargeUpStatus;
    private String submitUserName;
}
