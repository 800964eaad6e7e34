package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceChargeUpRequest {

    private String chargeUpNo;

    private String chargeUpPeriod;

    private String chargeUpRemark;

    private Integer chargeUpStatus;

    private Long chargeUpUserId;

    private String chargeUpUserName;

    private List<Long> invoiceIds;
}
