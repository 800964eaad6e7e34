// Stand-in for com.calnelor.purconfig.client.model.config.item.RecogCustomFieldBean from the purconfig client jar: the custom
// field settings (bizTag1..3) of a group: name, whether required, and the allowed values (any value when empty).
package com.calnelor.purconfig.client.model.config.item;

import java.util.List;
import lombok.Data;

@Data
public class RecogCustomFieldBean {
    private List<FieldInfo> fieldList;

    @Data
    public static class FieldInfo {
        private String fieldName;
        private Boolean required;
        private List<String> fieldValues;
    }
}
