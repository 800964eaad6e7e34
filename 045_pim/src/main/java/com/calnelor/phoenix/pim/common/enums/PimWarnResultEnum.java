package com.calnelor.phoenix.pim.common.enums;

public enum PimWarnResultEnum {
    WARN_DO(0, "提示"),
    NOT_DO(1, "不执行"),
    SURE_DO(2, "确认执行");

    private final Integer code;
    private final String msg;

    PimWarnResultEnum(Integer code, String msg) {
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
