package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceSyncSellerDirectRequest {

    private List<MsPimInvoiceSyncDetail> invoiceDetails;

    private MsPimInvoiceSyncSellerDirectMain invoiceMain;

    private Long msgId;

    private Integer reqFrom;

    private List<MsPimInvoiceSyncSalesbill> salesBills;
}
