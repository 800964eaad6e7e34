/*
 * Holds one seller-side invoice header as plain mutable data: buyer and seller identity, tax
 * numbers, addresses, phones and bank details, invoice code and number, tax rate and amounts, plus
 * references to an original invoice and a red notification number. Amounts use BigDecimal, while
 * dates and most codes stay as strings. Status is an unconstrained Integer, and nothing here
 * checks that amountWithTax equals amountWithoutTax plus taxAmount, so callers must keep those
 * figures consistent.
 */
package com.calnelor.janus.bridgehead.integration.model;

import com.calnelor.apollo.core.domain.BaseDomain;
import lombok.Data;

import java.math.BigDecimal;

/**
 * Lombok generates a getter and setter for every field, so eUrl gets getEUrl and setEUrl. The
 * generated equals and hashCode do not call the superclass by default, so two records differing
 * only in inherited BaseDomain fields compare equal.
 */
@Data
public class SellerInvoiceMain extends BaseDomain {

    /**
     * 同步状态
     */
    private String synchronizationState;

    /**
     * 开票人
     */
    private String invoicerName;

    /**
     * 租户代码
     */
    private String tenantCode;

    /**
     * 备注
     */
    private String remark;

    /**
     * 购方名称
     */
    private String purchaserName;


    /**
     * 收银人
     */
    private String cashierName;

    /**
     * 发票代码
     */
    private String invoiceCode;

    /**
     * 对账集合编号
     */
    private String settlementNo;

    /**
     * 原发票代码
     */
    private String originInvoiceCode;

    /**
     * 销方名称
     */
    private String sellerName;

    /**
     * 纸质发票填开日期
     */
    private String paperDrewDate;

    /**
     * 红字通知单号
     */
    private String redNotificationNo;

    /**
     * 地址
     */
    private String sellerAddress;

    /**
     * 购方银行账号
     */
    private String purchaserBankAccount;


    /**
     * 销方银行信息
     */
    private String sellerBankInfo;

    /**
     * 购方税号
     */
    private String purchaserTaxNo;

    /**
     * 购方银行信息
     */
    private String purchaserBankInfo;

    /**
     * 发票税率
     */
    private BigDecimal taxRate;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 复核人
     */
    private String checkerName;

    /**
     * 购方电话
     */
    private String purchaserTel;

    /**
     * 地址电话
     */
    private String purchaserAddrTel;

    /**
     * 不含税金额合计
     */
    private BigDecimal amountWithoutTax;

    /**
     * 销方税号
     */
    private String sellerTaxNo;

    /**
     * 地址
     */
    private String purchaserAddress;

    /**
     * 地址电话
     */
    private String sellerAddrTel;

    /**
     * 购方代码
     */
    private String purchaserNo;

    /**
     * 发票号码
     */
    private String invoiceNo;

    /**
     * 价税合计
     */
    private BigDecimal amountWithTax;

    /**
     * 税额
     */
    private BigDecimal taxAmount;

    /**
     * 发票类型
     */
    private String invoiceType;
    /**
     * 电话
     */
    private String sellerTel;

    /**
     * 原发票号码
     */
    private String originInvoiceNo;

    /**
     * 销方代码
     */
    private String sellerNo;

    /**
     * 销方银行名称
     */
    private String sellerBankName;

    /**
     * 销方银行账号
     */
    private String sellerBankAccount;

    /**
     * 购方银行名称
     */
    private String purchaserBankName;

    /**
     * 电子发票直链
     */
    private String eUrl;

    /**
     * 门店编号
     */
    private String storeCode;

    /**
     * POS编号
     */
    private String posNo;

    }
