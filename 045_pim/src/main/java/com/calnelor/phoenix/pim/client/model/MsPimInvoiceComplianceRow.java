package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 列表行
 */
@Data
public class MsPimInvoiceComplianceRow {

    private String content;

    private Long id;

    private Integer seqNum;
}
