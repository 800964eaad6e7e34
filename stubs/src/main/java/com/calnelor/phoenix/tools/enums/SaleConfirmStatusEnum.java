// Stand-in for com.calnelor.phoenix.tools.enums.SaleConfirmStatusEnum from the phoenix tools jar: constants as PIM uses them (codes chosen here).
package com.calnelor.phoenix.tools.enums;

public enum SaleConfirmStatusEnum {
    NO_SALE_CONFIRM(0, "未核销"),
    COMPLETE_SALE_CONFIRM(2, "已核销");

    private final Integer value;
    private final String desc;

    SaleConfirmStatusEnum(Integer value, String desc) {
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
