package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsAddInvoiceBillResponse {

    private Integer code;

    private String message;

    private String amountWithTax;

    private Long billId;

    private Long invoiceId;

    private String residueOccupationAmount;

    public MsAddInvoiceBillResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsAddInvoiceBillResponse message(String message) {
        this.message = message;
        return this;
    }
}
