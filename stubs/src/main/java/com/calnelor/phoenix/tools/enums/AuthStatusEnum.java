// Stand-in for com.calnelor.phoenix.tools.enums.AuthStatusEnum from the phoenix tools jar: constants as PIM uses them (codes chosen here).
package com.calnelor.phoenix.tools.enums;

public enum AuthStatusEnum {
    NO_AUTH(0, "未认证"),
    SUCCCESS_AUTH(4, "认证成功"),
    FAIL_AUTH(5, "认证失败"),
    EXCE_AUTH(6, "认证异常"),
    DEDUCTION_SUCCESS(7, "确认抵扣成功");

    private final Integer value;
    private final String desc;

    AuthStatusEnum(Integer value, String desc) {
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
