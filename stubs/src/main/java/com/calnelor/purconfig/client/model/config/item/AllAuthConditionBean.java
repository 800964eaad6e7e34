// Stand-in for com.calnelor.purconfig.client.model.config.item.AllAuthConditionBean from the purconfig (采购配置) client jar: only the members PIM uses.
package com.calnelor.purconfig.client.model.config.item;

import lombok.Data;
import java.util.List;

@Data
public class AllAuthConditionBean {
    private List<AllAuthConditionInfo> allAuthConditionList;

    @Data
    public static class AllAuthConditionInfo {
        private String businessType;
        private String warnDay;
        private List<AuthConditionInfo> authConditionList;
    }

    @Data
    public static class AuthConditionInfo {
        private ConditionEnum condition;
        private CheckedFlagEnum checkedFlag;
    }

    public enum CheckedFlagEnum {
        YES, NO;
    }

    public enum ConditionEnum {
        seNeedOfd;
    }
}
