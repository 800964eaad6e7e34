// Stand-in for com.calnelor.phoenix.tools.enums.TaxWareStatusEnum from the phoenix tools jar: constants as PIM uses them (codes chosen here).
package com.calnelor.phoenix.tools.enums;

public enum TaxWareStatusEnum {
    RESULT_SUCCESS("TXWR000000", "成功");

    private final String value;
    private final String desc;

    TaxWareStatusEnum(String value, String desc) {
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
