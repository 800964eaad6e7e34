package com.calnelor.janus.jjinn.tools;

import lombok.Data;

/**
 * 接口调用结果
 */
@Data
public class Response<T> {

    public static final String OK = "1";

    public static final String Fail = "0";

    private String code;

    private String message;

    private T data;

    public static <T> Response<T> from(String code, String message) {
        Response<T> response = new Response<>();
        response.setCode(code);
        response.setMessage(message);
        return response;
    }
}
