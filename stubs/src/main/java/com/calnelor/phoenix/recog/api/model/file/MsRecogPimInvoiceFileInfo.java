// Stand-in for com.calnelor.phoenix.recog.api.model.file.MsRecogPimInvoiceFileInfo from the phoenix recog client jar: only the members PIM uses.
package com.calnelor.phoenix.recog.api.model.file;

import lombok.Data;

@Data
public class MsRecogPimInvoiceFileInfo {
    private String invoiceCode;
    private String invoiceNo;
    private String paperDrewDate;
    private String amountWithTax;
    private String amountWithoutTax;
    private String taxAmount;
    private String checkCode;
    private String cipherText;
    private String machineCode;
    private String purchaserTaxNo;
    private String sellerTaxNo;
    private String status;
}
