package com.calnelor.phoenix.pim.data.vo;

import lombok.Data;

/**
 * 发票ID与号码代码
 */
@Data
public class InvoiceIdCode {
    private Long id;
    private String invoiceNo;
    private String invoiceCode;
}
