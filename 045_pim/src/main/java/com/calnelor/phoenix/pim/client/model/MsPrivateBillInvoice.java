package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsPrivateBillInvoice {

    private Long invoiceId;
}
