// Stand-in for com.calnelor.ant.coop.center.client.model.MsGetCoordinationAndRuleListResponse from the ant-coop (协同产品线) client jar: only the members PIM uses.
package com.calnelor.ant.coop.center.client.model;

import lombok.Data;
import java.util.List;

@Data
public class MsGetCoordinationAndRuleListResponse {
    private Integer code;
    private String message;
    private List<Object> result;
}
