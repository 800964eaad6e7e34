// Stand-in for com.calnelor.phoenix.verify.client.model.MsVerifyRequest from the phoenix verify (验真) client jar: only the members PIM uses.
package com.calnelor.phoenix.verify.client.model;

import lombok.Data;

@Data
public class MsVerifyRequest {
    private String invoiceCode;
    private String invoiceNo;
    private String paperDrewDate;
    private java.math.BigDecimal amountWithoutTax;
    private String checkCode;
    private Integer verifyOrig;
    private String purchaserTaxNo;
    private Long groupId;
    private Long operatorId;

    public MsVerifyRequest invoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
        return this;
    }

    public MsVerifyRequest invoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
        return this;
    }

    public MsVerifyRequest paperDrewDate(String paperDrewDate) {
        this.paperDrewDate = paperDrewDate;
        return this;
    }

    public MsVerifyRequest amountWithoutTax(java.math.BigDecimal amountWithoutTax) {
        this.amountWithoutTax = amountWithoutTax;
        return this;
    }

    public MsVerifyRequest checkCode(String checkCode) {
        this.checkCode = checkCode;
        return this;
    }

    public MsVerifyRequest verifyOrig(Integer verifyOrig) {
        this.verifyOrig = verifyOrig;
        return this;
    }

    public MsVerifyRequest purchaserTaxNo(String purchaserTaxNo) {
        this.purchaserTaxNo = purchaserTaxNo;
        return this;
    }

    public MsVerifyRequest groupId(Long groupId) {
        this.groupId = groupId;
        return this;
    }

    public MsVerifyRequest operatorId(Long operatorId) {
        this.operatorId = operatorId;
        return this;
    }
}
