package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoicePaymentRequest {

    private List<Long> invoiceIds;

    private Integer paymentStatus;

    private String paymentAmount;

    private String paymentDate;

    private Long paymentUserId;

    private String paymentUserName;
}
