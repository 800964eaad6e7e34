package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsPimInvoiceMultiResult {

    private Integer code;

    private Long invoiceId;

    private String message;

    public MsPimInvoiceMultiResult code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPimInvoiceMultiResult invoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
        return this;
    }

    public MsPimInvoiceMultiResult message(String message) {
        this.message = message;
        return this;
    }
}
