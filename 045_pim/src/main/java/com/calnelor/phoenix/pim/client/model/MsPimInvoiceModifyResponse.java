package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsPimInvoiceModifyResponse {

    private Integer code;

    private String message;

    public MsPimInvoiceModifyResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPimInvoiceModifyResponse message(String message) {
        this.message = message;
        return this;
    }
}
