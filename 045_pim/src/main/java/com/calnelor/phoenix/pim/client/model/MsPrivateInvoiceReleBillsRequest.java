package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPrivateInvoiceReleBillsRequest {

    private Long invoiceId;

    private List<String> orderSort;

    private List<String> orders;
}
