// Stand-in for com.calnelor.purconfig.client.model.MsFindAuthQuotaPram from the purconfig (采购配置) client jar: only the members PIM uses.
package com.calnelor.purconfig.client.model;

import lombok.Data;

@Data
public class MsFindAuthQuotaPram {
    private Long groupId;
    private Long companyId;
    private String companyTaxNo;
    private String quotaMonth;
}
