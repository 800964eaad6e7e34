// Stand-in for com.calnelor.phoenix.match.client.response.Response from the phoenix match (配单) client jar: only the members PIM uses.
package com.calnelor.phoenix.match.client.response;

import lombok.Data;

@Data
public class Response<T> {
    private Integer code;
    private String message;
    private T result;
}
