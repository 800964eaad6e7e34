package com.calnelor.janus.bridgehead.integration.dto;

import lombok.Data;

import java.math.BigDecimal;

/**
 * 凯德星发票回写
 */
@Data
public class CapitalandDto {

    private String purchaserTaxNo;
    private String title;
    private String settlementNo;
    private String invoiceCode;
    private String invoiceNo;
    private String paperDrewDate;
    private String pdfUrl;
    private String sellerTaxNo;
    private BigDecimal amountWithoutTax;
    private BigDecimal taxAmount;
    private Integer status;
}
