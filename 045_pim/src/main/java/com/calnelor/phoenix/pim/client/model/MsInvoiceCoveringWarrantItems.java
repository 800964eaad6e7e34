package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsInvoiceCoveringWarrantItems {

    private String cargoName;

    private String currency;

    private String dutiableValue;

    private String exchangeRate;

    private String goodsNo;

    private String goodsQuantity;

    private String goodsUnit;

    private Long id;

    private String taxAmount;

    private String taxNo;

    private String taxRate;
}
