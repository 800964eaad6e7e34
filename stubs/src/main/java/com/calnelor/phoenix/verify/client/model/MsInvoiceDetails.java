// Stand-in for com.calnelor.phoenix.verify.client.model.MsInvoiceDetails from the phoenix verify (验真) client jar: only the members PIM uses.
package com.calnelor.phoenix.verify.client.model;

import lombok.Data;
import java.util.List;

@Data
public class MsInvoiceDetails {
    private Long invoiceId;
    private List<MsInvoiceDetail> invoiceDetails;
}
