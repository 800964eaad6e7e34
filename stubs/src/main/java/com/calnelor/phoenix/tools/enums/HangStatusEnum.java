// Stand-in for com.calnelor.phoenix.tools.enums.HangStatusEnum from the phoenix tools jar: constants as PIM uses them (codes chosen here).
package com.calnelor.phoenix.tools.enums;

public enum HangStatusEnum {
    DEFAULT(0, "未挂起"),
    HANG(1, "挂起");

    private final Integer value;
    private final String desc;

    HangStatusEnum(Integer value, String desc) {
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
