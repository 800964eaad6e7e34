// Stand-in for com.calnelor.phoenix.verify.client.model.MsInvoiceDetail from the phoenix verify (验真) client jar: only the members PIM uses.
package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

@Data
public class MsInvoiceDetail {
    private String cargoCode;
    private String cargoName;
    private String itemSpec;
    private String quantityUnit;
    private String quantity;
    private String taxRate;
    private String unitPrice;
    private String taxAmount;
    private String amountWithTax;
    private String amountWithoutTax;
    private String goodsNoVer;
    private String goodsTaxNo;
    private String plateNumber;
    private String vehicleType;
    private String tollStartDate;
    private String tollEndDate;
    private String zeroTax;
}
