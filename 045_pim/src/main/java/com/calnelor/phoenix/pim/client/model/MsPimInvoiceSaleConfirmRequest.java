package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceSaleConfirmRequest {

    private List<Long> invoiceIds;

    private String saleConfirmNo;

    private String saleConfirmPeriod;

    private String saleConfirmRemark;

    private Integer saleConfirmStatus;

    private Long saleConfirmUserId;

    private String saleConfirmUserName;
}
