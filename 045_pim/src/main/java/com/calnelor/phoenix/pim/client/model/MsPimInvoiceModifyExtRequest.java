package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceModifyExtRequest {

    private List<MsPimInvoiceModifyExtRequestInvoices> invoices;

    private Long modifyUserId;

    private String modifyUserName;

    private List<Long> orgIds;
}
