package com.calnelor.janus.bridgehead.integration.model;

import lombok.Data;

/**
 * 开票业务信息
 */
@Data
public class BusinessExtend {

    //发票信息
    private InvoiceManagerSeller invoiceManagerSeller ;

}
