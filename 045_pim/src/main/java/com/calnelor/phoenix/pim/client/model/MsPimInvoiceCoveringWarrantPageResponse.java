package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsPimInvoiceCoveringWarrantPageResponse {

    private Integer code;

    private String message;

    private MsListCoveringWarrantModel result;

    public MsPimInvoiceCoveringWarrantPageResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsPimInvoiceCoveringWarrantPageResponse message(String message) {
        this.message = message;
        return this;
    }

    public MsPimInvoiceCoveringWarrantPageResponse result(MsListCoveringWarrantModel result) {
        this.result = result;
        return this;
    }
}
