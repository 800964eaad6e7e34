// Stand-in for com.calnelor.purconfig.client.model.MsFindAuthQuotaResponse from the purconfig (采购配置) client jar: only the members PIM uses.
package com.calnelor.purconfig.client.model;

import lombok.Data;
import java.util.List;

@Data
public class MsFindAuthQuotaResponse {
    private Integer code;
    private String message;
    private List<Object> result;
}
