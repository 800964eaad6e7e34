// Stand-in for com.calnelor.purconfig.client.model.MsFindAuthQuotaRequest from the purconfig (采购配置) client jar: only the members PIM uses.
package com.calnelor.purconfig.client.model;

import lombok.Data;
import java.util.List;

@Data
public class MsFindAuthQuotaRequest {
    private List<MsFindAuthQuotaPram> findParams;
}
