// Stand-in for com.calnelor.phoenix.tools.enums.AuthSatisfyStatusEnum from the phoenix tools jar: constants as PIM uses them (codes chosen here).
package com.calnelor.phoenix.tools.enums;

public enum AuthSatisfyStatusEnum {
    UNSATISFY(0, "不满足认证条件"),
    SATISFY(1, "满足认证条件"),
    UNSATISFY_WARN(10, "不满足认证条件(预警)"),
    SATISFY_WARN(11, "满足认证条件(预警)");

    private final Integer value;
    private final String desc;

    AuthSatisfyStatusEnum(Integer value, String desc) {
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
