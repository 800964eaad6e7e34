package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsInvoiceCustomsItems {

    private String cargoName;

    private String cargoNo;

    private String currency;

    private String itemNo;

    private String itemSpec;

    private String quantity;

    private String quantityUnit;

    private String shallBe;

    private String totalAmount;

    private String unitPrice;
}
