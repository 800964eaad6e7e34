package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 查询条件
 */
@Data
public class MsCoveringWarrantCriteria {

    private Integer auditStatus;

    private Integer chargeUpStatus;

    private String contractNo;

    private String customName;

    private String issuingDate;

    private String maxTaxAmount;

    private String minTaxAmount;

    private List<String> payeeSubject;

    private String payerName;

    private String pickLoadCode;

    private String taxBillNo;
}
