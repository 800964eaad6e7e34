// Stand-in for com.calnelor.phoenix.verify.client.model.MsDelVerifyRequest from the phoenix verify (验真) client jar: only the members PIM uses.
package com.calnelor.phoenix.verify.client.model;

import lombok.Data;
import java.util.List;

@Data
public class MsDelVerifyRequest {
    private List<Long> invoiceIds;
    private Long operatorId;
}
