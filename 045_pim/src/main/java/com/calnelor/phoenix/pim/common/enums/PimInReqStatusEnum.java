package com.calnelor.phoenix.pim.common.enums;

public enum PimInReqStatusEnum {
    NOT_DO(0, "未处理"),
    SUCCESS_DO(1, "处理成功"),
    FAIL_DO(2, "处理失败");

    private final Integer code;
    private final String msg;

    PimInReqStatusEnum(Integer code, String msg) {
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
