// Stand-in for com.calnelor.purconfig.client.model.config.AuthWarnBean from the purconfig (采购配置) client jar: only the members PIM uses.
package com.calnelor.purconfig.client.model.config;

import lombok.Data;
import java.util.Map;

@Data
public class AuthWarnBean {
    private Long groupId;
    private Long companyId;
    private Map<String,String> warnDayMap;
}
