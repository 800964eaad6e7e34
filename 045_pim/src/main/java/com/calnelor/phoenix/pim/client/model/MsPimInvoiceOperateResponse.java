package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsPimInvoiceOperateResponse {

    private Integer code;

    private String message;

    public MsPimInvoiceOperateResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPimInvoiceOperateResponse message(String message) {
        this.message = message;
        return this;
    }
}
