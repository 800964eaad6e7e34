// Stand-in for com.calnelor.phoenix.tools.enums.SignForStatusEnum from the phoenix tools jar: constants as PIM uses them (codes chosen here).
package com.calnelor.phoenix.tools.enums;

public enum SignForStatusEnum {
    NO_SIGN_FOR(0, "未签收"),
    SIGN_FOR(1, "已签收");

    private final Integer value;
    private final String desc;

    SignForStatusEnum(Integer value, String desc) {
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
