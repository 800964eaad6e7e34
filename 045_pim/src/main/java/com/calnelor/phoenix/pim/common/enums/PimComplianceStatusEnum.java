package com.calnelor.phoenix.pim.common.enums;

public enum PimComplianceStatusEnum {
    COMPLIANCE(0, "合规"),
    NON_COMPLIANCE(1, "不合规");

    private final Integer code;
    private final String msg;

    PimComplianceStatusEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return this.code;
    }

    public String msg() {
        return this.msg;
    }
}
