// Stand-in for com.calnelor.purconfig.client.util.CheckCustomFieldUtil from the purconfig client jar: checks the custom field
// values against the group's settings; throws IllegalArgumentException naming the first field that breaks them.
package com.calnelor.purconfig.client.util;

import com.calnelor.purconfig.client.model.config.item.RecogCustomFieldBean;
import java.util.List;

public class CheckCustomFieldUtil {
    public static void checkRecogCustomField(List<String> values, RecogCustomFieldBean setting) {
        if (setting == null || setting.getFieldList() == null) {
            return;
        }
        for (int i = 0; i < setting.getFieldList().size() && i < values.size(); i++) {
            RecogCustomFieldBean.FieldInfo field = setting.getFieldList().get(i);
            String value = values.get(i);
            boolean blank = value == null || value.trim().isEmpty();
            if (blank && Boolean.TRUE.equals(field.getRequired())) {
                throw new IllegalArgumentException(field.getFieldName() + "不能为空");
            }
            if (!blank && field.getFieldValues() != null && !field.getFieldValues().isEmpty()
                    && !field.getFieldValues().contains(value)) {
                throw new IllegalArgumentException(field.getFieldName() + "的值不在可选范围内: " + value);
            }
        }
    }
}
