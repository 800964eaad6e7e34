// Stand-in for com.calnelor.phoenix.tools.enums.PaymentStatusEnum from the phoenix tools jar: constants as PIM uses them (codes chosen here).
package com.calnelor.phoenix.tools.enums;

public enum PaymentStatusEnum {
    NO_PAY(0, "未付款"),
    COMPLETE_PAY(2, "已付款");

    private final Integer value;
    private final String desc;

    PaymentStatusEnum(Integer value, String desc) {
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
