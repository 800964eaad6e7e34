package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsModifyPaymentStatusTemplateResponse {

    private Integer code;

    private String message;

    private List<MsModifyPaymentStatusTemplateModel> result;

    public MsModifyPaymentStatusTemplateResponse code(Integer code) {
        this.code = code;
        return this;
    }

    public MsModifyPaymentStatusTemplateResponse message(String message) {
        this.message = message;
        return this;
    }

    public MsModifyPaymentStatusTemplateResponse result(List<MsModifyPaymentStatusTemplateModel> result) {
        this.result = result;
        return this;
    }
}
