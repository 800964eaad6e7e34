package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 响应结果
 */
@Data
public class MsPimInvoiceSyncResponse {

    private Integer code;

    private String invoiceCode;

    private String invoiceNo;

    private String message;

    private Long msgId;

    private Long originalMsgId;
}
