package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsDeleteInvoiceInfoRequest {

    private String billAmount;

    private Long billId;

    private List<Long> invoiceIds;
}
