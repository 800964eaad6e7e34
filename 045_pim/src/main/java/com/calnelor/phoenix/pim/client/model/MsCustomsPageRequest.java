package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsCustomsPageRequest {

    private Integer auditStatus;

    private Integer chargeUpStatus;

    private String contractNo;

    private String customName;

    private String customsCode;

    private String deliveryNo;

    private Long downloadGroupId;

    private Integer downloadType;

    private Long downloadUserId;

    private String downloadUserName;

    private String exportPort;

    private List<Long> ids;

    private String issuingDate;

    private String maxDeclareDate;

    private String maxTaxAmount;

    private String maxTotalAmount;

    private String minDeclareDate;

    private String minTaxAmount;

    private String minTotalAmount;

    private List<Long> orgIds;

    private List<String> payeeSubject;

    private String payerName;

    private String pickLoadCode;

    private String sendName;

    private String taxBillNo;
}
