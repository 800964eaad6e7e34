package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsPimInvoiceModifyExtRequestInvoices {

    private String ext1;

    private String ext2;

    private Long invoiceId;
}
