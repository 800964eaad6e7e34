// Stand-in for com.calnelor.phoenix.tools.enums.ResponseStatusEnum from the phoenix tools jar: answer codes (SUCCESS = 1, as Response.OK).
package com.calnelor.phoenix.tools.enums;

public enum ResponseStatusEnum {
    SUCCESS(1, "成功"),
    FAIL(0, "失败");

    private final Integer code;
    private final String msg;

    ResponseStatusEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
