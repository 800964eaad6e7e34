// Stand-in for com.calnelor.purconfig.client.model.config.ListAuthWarnDayResponse from the purconfig (采购配置) client jar: only the members PIM uses.
package com.calnelor.purconfig.client.model.config;

import lombok.Data;
import java.util.List;

@Data
public class ListAuthWarnDayResponse {
    private Integer code;
    private String message;
    private List<AuthWarnBean> authWarnBeanList;
}
