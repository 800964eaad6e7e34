// Stand-in for com.calnelor.phoenix.recog.api.model.file.MsFindPimInvoiceFileRequest from the phoenix recog client jar: only the members PIM uses.
package com.calnelor.phoenix.recog.api.model.file;

import lombok.Data;

@Data
public class MsFindPimInvoiceFileRequest {
    private String invoiceCode;
    private String invoiceNo;
}
