package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsCustomsPageResponse {

    private Integer code;

    private String message;

    public MsCustomsPageResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsCustomsPageResponse message(String message) {
        this.message = message;
        return this;
    }
}
