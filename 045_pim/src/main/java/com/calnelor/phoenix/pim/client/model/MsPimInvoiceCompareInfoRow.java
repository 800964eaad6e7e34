package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 列表行
 */
@Data
public class MsPimInvoiceCompareInfoRow {

    private String amountWithTax;

    private String amountWithoutTax;

    private String checkCode;

    private String cipherText;

    private String machineCode;

    private String paperDrewDate;

    private String purchaserTaxNo;

    private String sellerTaxNo;

    private Integer status;

    private String taxAmount;
}
