// Stand-in for com.calnelor.phoenix.tools.enums.TurnOutStatusEnum from the phoenix tools jar: constants as PIM uses them (codes chosen here).
package com.calnelor.phoenix.tools.enums;

public enum TurnOutStatusEnum {
    NO_TURN_OUT(0, "未转出"),
    TURN_OUT(1, "已转出");

    private final Integer value;
    private final String desc;

    TurnOutStatusEnum(Integer value, String desc) {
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
