package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsPimInvoiceGetDetailResponse {

    private Integer code;

    private List<MsPimInvoiceDetailRow> result;

    private String message;
}
