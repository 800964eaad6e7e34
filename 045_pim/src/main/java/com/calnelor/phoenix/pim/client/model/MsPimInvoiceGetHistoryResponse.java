package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsPimInvoiceGetHistoryResponse {

    private Integer code;

    private String message;

    private List<MsPimInvoiceHistoryRow> result;
}
