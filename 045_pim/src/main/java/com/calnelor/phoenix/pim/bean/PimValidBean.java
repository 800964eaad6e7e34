package com.calnelor.phoenix.pim.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字段校验：全部通过返回 "OK"，否则返回第一条失败原因
 */
public class PimValidBean {
    private final List<PimValidField> fields = new ArrayList<>();

    public PimValidBean addField(PimValidField field) {
        fields.add(field);
        return this;
    }

    public String valid() {
        for (PimValidField f : fields) {
            Object v = f.getValue();
            boolean blank = v == null || v.toString().trim().isEmpty();
            switch (f.getType()) {
                case 1:
                case 5:
                    if (blank) {
                        return f.getName() + "不能为空";
                    }
                    break;
                case 2:
                    if (v != null && !Arrays.asList(f.getRange()).contains(v)) {
                        return f.getName() + "取值不在范围内";
                    }
                    break;
                case 3:
                    if (v != null && v.toString().length() > f.getMaxLength()) {
                        return f.getName() + "长度不能超过" + f.getMaxLength();
                    }
                    break;
                case 4:
                    if (!blank && !v.toString().matches(f.getRegex())) {
                        return f.getName() + "格式不正确";
                    }
                    break;
                default:
                    break;
            }
        }
        return "OK";
    }
}
