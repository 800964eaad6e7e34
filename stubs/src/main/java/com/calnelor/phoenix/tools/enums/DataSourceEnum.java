// Stand-in for com.calnelor.phoenix.tools.enums.DataSourceEnum from the phoenix tools jar: constants as PIM uses them (codes chosen here).
package com.calnelor.phoenix.tools.enums;

public enum DataSourceEnum {
    EXTERNAL_RECOG("externalRecog", "外部识别"),
    INTERNAL_RECOG("internalRecog", "内部识别");

    private final String value;
    private final String desc;

    DataSourceEnum(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String value() {
        return value;
    }

    public String desc() {
        return desc;
    }
}
