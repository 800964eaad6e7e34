// Stand-in for com.calnelor.phoenix.bill.client.model.SourceBillNoRequest from the phoenix bill client jar: only the members PIM uses.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;

@Data
public class SourceBillNoRequest {
    private String billNo;
    private String salesbillId;
}
