// Stand-in for com.calnelor.phoenix.tools.enums.AuditStatusEnum from the phoenix tools jar: constants as PIM uses them (codes chosen here).
package com.calnelor.phoenix.tools.enums;

public enum AuditStatusEnum {
    NO_AUDIT(0, "未审核"),
    SUCCESS_AUDIT(1, "审核通过"),
    FAIL_AUDIT(2, "审核不通过");

    private final Integer value;
    private final String desc;

    AuditStatusEnum(Integer value, String desc) {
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
