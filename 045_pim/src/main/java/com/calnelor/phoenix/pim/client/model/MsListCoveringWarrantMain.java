package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsListCoveringWarrantMain {

    private String amountCapital;

    private String applicationCode;

    private String auditRemark;

    private Integer auditStatus;

    private String chargeUpNo;

    private Integer chargeUpStatus;

    private Long companyId;

    private String contractNo;

    private String customName;

    private Long declarationFormNo;

    private String electronicPayPeriod;

    private Long groupId;

    private Long id;

    private String importCode;

    private String incomeSystem;

    private List<MsInvoiceCoveringWarrantItems> invoiceCoveringWarrantItems;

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

    private String remark;

    private String taxAmount;

    private String taxBillNo;

    private String taxType;

    private String totalAmount;

    private String tradeMode;

    private String transportNo;
}
