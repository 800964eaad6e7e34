// Stand-in for com.calnelor.phoenix.tools.enums.BillTypeEnum from the phoenix tools jar: bill kinds; the description is the
// billEntityCode the recognition headers carry.
package com.calnelor.phoenix.tools.enums;

public enum BillTypeEnum {
    EXPENSES_BILL(1, "EXPENSES_BILL"),
    ACCOUNT_BILL(2, "ACCOUNT_BILL"),
    PURCHASER_BILL(3, "PURCHASER_BILL");

    private final Integer value;
    private final String description;

    BillTypeEnum(Integer value, String description) {
        this.value = value;
        this.description = description;
    }

    public Integer value() {
        return value;
    }

    public String getDescription() {
        return description;
    }
}
