// Stand-in for com.calnelor.phoenix.tools.enums.ChargeUpStatusEnum from the phoenix tools jar: constants as PIM uses them (codes chosen here).
package com.calnelor.phoenix.tools.enums;

public enum ChargeUpStatusEnum {
    NO_CHARGE(0, "未记账"),
    CHARGE(1, "已记账"),
    FAIL_CHARGE(2, "记账失败");

    private final Integer value;
    private final String desc;

    ChargeUpStatusEnum(Integer value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public Integer value() {
        return value;
    }

    public String desc() {
        return desc;
    }
}
