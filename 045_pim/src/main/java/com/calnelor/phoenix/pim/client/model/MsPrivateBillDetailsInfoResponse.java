package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsPrivateBillDetailsInfoResponse {

    private Integer code;

    private String message;

    private MsInvoiceBill result;

    public MsPrivateBillDetailsInfoResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPrivateBillDetailsInfoResponse message(String message) {
        this.message = message;
        return this;
    }

    public MsPrivateBillDetailsInfoResponse result(MsInvoiceBill result) {
        this.result = result;
        return this;
    }
}
