package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsPimInvoiceGetPageResponse {

    private Integer code;

    private String message;

    private List<MsPimInvoiceRow> result;

    private Integer total;

    public MsPimInvoiceGetPageResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPimInvoiceGetPageResponse message(String message) {
        this.message = message;
        return this;
    }

    public MsPimInvoiceGetPageResponse result(List<MsPimInvoiceRow> result) {
        this.result = result;
        return this;
    }

    public MsPimInvoiceGetPageResponse total(Integer total) {
        this.total = total;
        return this;
    }
}
