// Stand-in for com.calnelor.purconfig.client.model.config.item.ComplianceSelectBean from the purconfig (采购配置) client jar: only the members PIM uses.
package com.calnelor.purconfig.client.model.config.item;

import lombok.Data;
import java.util.List;

@Data
public class ComplianceSelectBean {
    private List<SelectConditionInfo> selectConditionList;

    public enum CheckedFlagEnum {
        YES, NO;
    }

    public enum ConditionEnum {
        C01, C02, C03, C04, C05, C06, C07, C08, C09, C10, C11, C12, C13, sellerNameSenseWord;
    }

    @Data
    public static class SelectConditionInfo {
        private ConditionEnum condition;
        private CheckedFlagEnum checkedFlag;
    }
}
