package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsPimInvoiceResponse {

    private Integer code;

    private String message;

    private String result;

    public MsPimInvoiceResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPimInvoiceResponse message(String message) {
        this.message = message;
        return this;
    }
}
