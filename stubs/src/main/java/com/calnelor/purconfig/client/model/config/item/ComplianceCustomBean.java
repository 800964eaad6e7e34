// Stand-in for com.calnelor.purconfig.client.model.config.item.ComplianceCustomBean from the purconfig (采购配置) client jar: only the members PIM uses.
package com.calnelor.purconfig.client.model.config.item;

import lombok.Data;
import java.util.List;

@Data
public class ComplianceCustomBean {
    private List<FieldInfo> fieldList;

    @Data
    public static class FieldInfo {
        private String ruleRemark;
        private List<RuleItem> ruleItemList;
    }

    @Data
    public static class RuleItem {
        private RuleItemName ruleItemName;
        private String ruleItemOperator;
        private List<String> ruleItemValue;
    }

    public enum RuleItemName {
        cargoName, shortName, remark;
    }
}
