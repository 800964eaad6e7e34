package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_covering_warrant
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceCoveringWarrantEntity extends BaseEntity {
    private String amountCapital;
    private String applicationCode;
    private String auditRemark;
    private Integer auditStatus;
    private String chargeUpNo;
    private Integer chargeUpStatus;
    private Long companyId;
    private String contractNo;
    private String customName;
    private String declarationFormNo;
    private String electronicPayPeriod;
    private Long groupId;
    private String importCode;
    private String incomeSystem;
    private String issuingDate;
    private String operationName;
    private Long orgId;
    private String originator;
    private String payeeAuthority;
    private String payeeBudgetLevel;
    private String payeeSubject;
    private String payeeTreasury;
    private String payerAccount;
    private String payerBank;
    private String payerCode;
    private String payerName;
    private String pickLoadCode;
    private String platFormNo;
    private String remark;
    private BigDecimal taxAmount;
    private String taxBillNo;
    private String taxNo;
    private String taxType;
    private BigDecimal totalAmount;
    private String tradeMode;
    private String transportNo;
    private Date createTime;
    private Long createUserId;
    private String createUserName;
    private String deductionMonth;
    private String ownerName;
    private String requestDate;
    private Date updateTime;
    private Long updateUserId;
    private String updateUserName;
    private String caseAmount;
    private String transportType;
    private String packageType;
    private String dealType;
}
