package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsPimInvoiceMultiResponse {

    private Integer code;

    private Integer failNum;

    private Integer successNum;

    private Integer totalNum;

    private String message;

    private List<MsPimInvoiceMultiResult> result;

    public MsPimInvoiceMultiResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPimInvoiceMultiResponse failNum(Integer failNum) {
        this.failNum = failNum;
        return this;
    }

    public MsPimInvoiceMultiResponse message(String message) {
        this.message = message;
        return this;
    }

    public MsPimInvoiceMultiResponse result(List<MsPimInvoiceMultiResult> result) {
        this.result = result;
        return this;
    }

    public MsPimInvoiceMultiResponse successNum(Integer successNum) {
        this.successNum = successNum;
        return this;
    }

    public MsPimInvoiceMultiResponse totalNum(Integer totalNum) {
        this.totalNum = totalNum;
        return this;
    }
}
