package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceAuthRequest {

    private String authBussiDate;

    private String authRemark;

    private Long authRequestTime;

    private Long authRequestUserId;

    private String authRequestUserName;

    private Long authResponseTime;

    private Integer authStatus;

    private Integer authStyle;

    private Integer authSyncStatus;

    private String authTaxPeriod;

    private Integer authUse;

    private List<Long> invoiceIds;
}
