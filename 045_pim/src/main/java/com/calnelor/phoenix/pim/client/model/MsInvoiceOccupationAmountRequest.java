package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsInvoiceOccupationAmountRequest {

    private String amountWithTax;

    private Long billId;

    private Long invoiceId;

    private String occupationAmount;
}
