package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsPimInvoiceSyncDetail {

    private String amountWithTax;

    private String amountWithoutTax;

    private String cargoCode;

    private String cargoName;

    private String discountFlag;

    private String discountRate;

    private String discountTax;

    private String discountWithoutTax;

    private String discountWithTax;

    private String goodsErpNo;

    private String goodsNoVer;

    private String goodsTaxNo;

    private String itemSpec;

    private String plateNumber;

    private String priceMethod;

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
}
