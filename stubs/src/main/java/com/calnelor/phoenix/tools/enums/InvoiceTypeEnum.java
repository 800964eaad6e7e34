// Stand-in for com.calnelor.phoenix.tools.enums.InvoiceTypeEnum from the phoenix tools jar: constants as PIM uses them (codes chosen here).
package com.calnelor.phoenix.tools.enums;

public enum InvoiceTypeEnum {
    SPECIAL("s", "增值税专用发票"),
    NORMAL("c", "增值税普通发票"),
    SPECIAL_ELECTRONIC("se", "增值税电子专用发票"),
    TRAFFIC("ct", "通行费增值税电子普通发票"),
    VEHICLE("v", "机动车统一销售发票");

    private final String value;
    private final String desc;

    InvoiceTypeEnum(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String value() {
        return value;
    }

    public String desc() {
        return desc;
    }
}
