package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceGetByNoRequest {

    private String invoiceNo;

    private String invoiceCode;

    private List<Long> orgIds;

    private Long userGroupId;
}
