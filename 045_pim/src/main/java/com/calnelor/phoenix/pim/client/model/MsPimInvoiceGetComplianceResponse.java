package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsPimInvoiceGetComplianceResponse {

    private Integer code;

    private List<MsPimInvoiceComplianceRow> result;

    private String message;
}
