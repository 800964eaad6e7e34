package com.calnelor.janus.message.common.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 接口统一返回
 */
@Data
public class Result<T> {

    @ApiModelProperty("返回码")
    private Integer code;

    @ApiModelProperty("返回信息")
    private String message;

    @ApiModelProperty("返回数据")
    private T data;

    public enum ResultCode {
        OK(200, "成功"),
        INVALID_PARAM(400, "参数错误"),
        SERVER_ERROR(500, "服务器错误");

        private final Integer code;
        private final String message;

        ResultCode(Integer code, String message) {
            this.code = code;
            this.message = message;
        }

        public Integer getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public static <T> Result<T> of(ResultCode resultCode, String message, T data) {
        Result<T> result = new Result<>();
        result.setCode(resultCode.getCode());
        result.setMessage(message == null ? resultCode.getMessage() : message);
        result.setData(data);
        return result;
    }

    public static <T> Result<T> ok() {
        return of(ResultCode.OK, null, null);
    }

    public static <T> Result<T> ok(T data) {
        return of(ResultCode.OK, null, data);
    }

    public static <T> Result<T> invalidParam(String message) {
        return of(ResultCode.INVALID_PARAM, message, null);
    }

    public static <T> Result<T> serverError(String message) {
        return of(ResultCode.SERVER_ERROR, message, null);
    }
}
