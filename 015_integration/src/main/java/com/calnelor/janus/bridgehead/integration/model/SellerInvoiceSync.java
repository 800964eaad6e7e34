/*
 * Holds one invoice record as a flat set of mutable fields plus nested item lines and two
 * extension objects, with no logic of its own beyond what Lombok generates.
 */
package com.calnelor.janus.bridgehead.integration.model;

import java.math.BigDecimal;
import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so any field
 * added here joins equality and the printed output automatically.
 */
@Data
public class SellerInvoiceSync {
    private String invoiceColor;

    private String cipherTextTwoCode;

    private String purchaserBankAccount;

    /**
     * Integer wrappers rather than int, so an unset status stays null instead of reading as 0.
     */
    private Integer identifyStatus;

    private String sellerAddress;

    /**
     * Dates are kept as plain strings; this class neither parses nor checks their format.
     */
    private String paperDrewDate;

    private String cipherText;

    private String sellerAddrTel;

    private String showType;

    private String invoiceType;

    private Long id;

    private String purchaserCompanyId;

    private String invoiceNo;

    private String taxType;

    private Integer redFlag;

    private Integer channelSource;

    private String purchaserTenantCode;

    private String machineCode;

    private String invoiceOrigin;

    private String invoiceCode;

    private String purchaserName;

    private String purchaserBankName;

    private String checkCode;

    private Long sellerTenantId;

    private String taxCategory;

    private String categoryType;

    /**
     * The tax rate is text, not a number, so callers must parse it before any arithmetic.
     */
    private String taxRate;

    private Long purchaserTenantId;

    private String sellerTaxNo;

    private String electronicSignature;

    private String purchaserTaxNo;

    private String checkerName;

    /**
     * Money fields use BigDecimal so amounts keep exact decimal values without floating-point
     * rounding.
     */
    private BigDecimal taxAmount;

    private Integer generateChannel;

    private String sellerBankName;

    private String sellerTenantCode;

    private Integer status;

    private String industryIssueType;

    private String purchaserOrgId;

    private String invoicerName;

    private String identifyAfterStatus;

    /**
     * 发票相关扩展信息
     */
    private InvoiceExtend invoiceExtend;

    private String sellerName;

    private String remark;

    private String purchaserAddress;

    private String sellerCompanyId;

    private String redNotificationNo;

    private String sellerTel;

    private String cashierName;

    private String originInvoiceCode;

    private String systemOrig;

    private BigDecimal amountWithoutTax;

    private Long sellerOrgId;

    /**
     * This combined bank name and account sits beside the separate name and account fields, and
     * nothing here derives one from the other.
     */
    private String sellerBankNameAccount;

    private String updateTime;

    private String purchaserTel;

    private String invoiceMedium;

    private String originInvoiceNo;

    private String sellerBankAccount;

    private String purchaserAddrTel;

    private String purchaserBankNameAccount;

    private BigDecimal amountWithTax;

    private String purchaserEPayId;

    private String createTime;

    /**
     * 明细开票行信息
     */
    private List<SellerInvoiceItemVO> sellerInvoiceItemVOList;

    /**
     * 业务相关扩展信息
     */
    private BusinessExtend businessExtend;
}
