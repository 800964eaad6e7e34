// Stand-in for com.calnelor.xplatframework.model.Response from the company xplat framework jar: the common code/message/result answer.
package com.calnelor.xplatframework.model;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class Response<T> {
    public static final Integer OK = 1;
    public static final Integer Fail = 0;

    private Integer code;
    private String message;
    private T result;

    public Response(Integer code, String message, T result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    public static <T> Response<T> ok(String message) {
        return new Response<>(OK, message, null);
    }

    public static <T> Response<T> failed(String message) {
        return new Response<>(Fail, message, null);
    }
}
