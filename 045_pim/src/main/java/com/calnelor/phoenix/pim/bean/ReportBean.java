/*
 * Holds one report row as a mutable Lombok bean, grouping invoice header fields, invoice line
 * fields, RPA fields and difference or validation fields. Every String starts empty and every
 * amount starts at BigDecimal.ZERO, so a freshly built bean carries no nulls.
 */
package com.calnelor.phoenix.pim.bean;

import java.math.BigDecimal;

import lombok.Data;

@Data
public class ReportBean {

    /*=========发票=============*/
    /*头表*/
    private String billNo = "";

    private String accountantNo = "";

    private String accountantYear = "";

    private String companyCode = "";

    private String companyName = "";

    private String section = "";

    private String supplierCode = "";

    private String supplierName = "";

    /**
     * Amounts default to zero, so an unset field can be summed or compared without a null check.
     */
    private BigDecimal billAmount = BigDecimal.ZERO;

    private BigDecimal taxAmountAll = BigDecimal.ZERO;

    private BigDecimal occupationAmount = BigDecimal.ZERO;

    private BigDecimal occupationTaxAmount = BigDecimal.ZERO;

    /*行表*/
    private String invoiceNo = "";

    private String invoiceCode = "";

    private BigDecimal taxAmount = BigDecimal.ZERO;

    private BigDecimal amountWithTax = BigDecimal.ZERO;

    private BigDecimal occupationAmountBill = BigDecimal.ZERO;

    private BigDecimal occupationTaxAmountBill = BigDecimal.ZERO;


    private String sellerName = "";

    private String paperDrewDate = "";

    private String purchaserCompanyCode = "";

    /*=========RPA=============*/
    private String accountantNoRpa = "";

    private String accountantYearRpa = "";

    private BigDecimal taxAmountAllRpa = BigDecimal.ZERO;

    private BigDecimal occupationTaxAmountRpa = BigDecimal.ZERO;

    private String companyCodeRpa = "";

    private String sectionRpa = "";

    private String chargeUpPeriodRpa = "";

    private String supplierCodeRpa = "";

    private String taxCode = "";

    private String remarkRpa = "";

    /*=========价差=============*/

    private BigDecimal differentAmount = BigDecimal.ZERO;

    private BigDecimal billResidueAmount = BigDecimal.ZERO;

    private BigDecimal invoiceResidueAmount = BigDecimal.ZERO;

    /**
     * Both validation fields start empty, so an unvalidated bean reads as blank rather than null.
     */
    private String validationResultFlag = "";

    private String validationResult = "";
}
