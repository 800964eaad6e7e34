// Stand-in for com.calnelor.xplatframework.enums.ErrorCodeEnum from the company xplat framework jar.
package com.calnelor.xplatframework.enums;

import com.calnelor.xplatframework.model.Response;

public enum ErrorCodeEnum {
    FAIL(Response.Fail, "失败");

    private final Integer code;
    private final String desc;

    ErrorCodeEnum(Integer code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public Integer code() {
        return code;
    }

    public String desc() {
        return desc;
    }
}
