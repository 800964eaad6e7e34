package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsPublicBillDetailsInfoResponse {

    private Integer code;

    private String message;

    private List<MsPublicBillInvoice> result;

    private Integer total;

    public MsPublicBillDetailsInfoResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPublicBillDetailsInfoResponse message(String message) {
        this.message = message;
        return this;
    }

    public MsPublicBillDetailsInfoResponse result(List<MsPublicBillInvoice> result) {
        this.result = result;
        return this;
    }

    public MsPublicBillDetailsInfoResponse total(Integer total) {
        this.total = total;
        return this;
    }
}
