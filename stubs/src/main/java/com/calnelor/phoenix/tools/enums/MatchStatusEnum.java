// Stand-in for com.calnelor.phoenix.tools.enums.MatchStatusEnum from the phoenix tools jar: constants as PIM uses them (codes chosen here).
package com.calnelor.phoenix.tools.enums;

public enum MatchStatusEnum {
    NOT_MATCH(0, "未配单"),
    PART_MATCH(1, "部分配单"),
    COMPLETE_MATCH(2, "完全配单");

    private final Integer value;
    private final String desc;

    MatchStatusEnum(Integer value, String desc) {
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
