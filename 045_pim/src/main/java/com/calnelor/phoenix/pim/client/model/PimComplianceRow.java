package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 列表行
 */
@Data
public class PimComplianceRow {

    private String content;

    private String exceptionType;

    private Long id;

    private Integer seqNum;
}
