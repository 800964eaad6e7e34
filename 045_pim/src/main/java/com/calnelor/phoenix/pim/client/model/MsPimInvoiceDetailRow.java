package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 列表行
 */
@Data
public class MsPimInvoiceDetailRow {

    private String amountWithTax;

    private String amountWithoutTax;

    private String cargoCode;

    private String cargoName;

    private Integer discountFlag;

    private String discountRate;

    private String discountTax;

    private String discountWithTax;

    private String discountWithoutTax;

    private String goodsErpNo;

    private String goodsNoVer;

    private String goodsTaxNo;

    private Long id;

    private String invoiceCode;

    private String invoiceNo;

    private String itemSpec;

    private String plateNumber;

    private Integer priceMethod;

    private String quantity;

    private String quantityUnit;

    private String taxAmount;

    private String taxDedunction;

    private String taxItem;

    private String taxPreContent;

    private String taxPreFlag;

    private String taxRate;

    private Integer taxRateType;

    private String tollEndDate;

    private String tollStartDate;

    private String unitPrice;

    private String vehicleType;

    private Integer complianceStatus;

    private String createTime;

    private Long createUserId;

    private String createUserName;

    private Long invoiceId;

    private String updateTime;

    private Long updateUserId;

    private String updateUserName;
}
