package com.calnelor.phoenix.pim.common.enums;

public enum ReimbursementStatusEnum {
    NOT_REIMBURSEMENT(0, "未报销"),
    REIMBURSEMENTED(1, "已报销");

    private final Integer code;
    private final String msg;

    ReimbursementStatusEnum(Integer code, String msg) {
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
