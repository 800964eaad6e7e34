package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsPimInvoiceGetPaymentListResponse {

    private Integer code;

    private String message;

    private Object result;
}
