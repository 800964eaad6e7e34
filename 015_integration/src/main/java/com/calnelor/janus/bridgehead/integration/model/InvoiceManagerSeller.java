package com.calnelor.janus.bridgehead.integration.model;

import lombok.Data;

/**
 * 发票管家业务扩展：订单号
 */
@Data
public class InvoiceManagerSeller {

    private String orderNo;
}
