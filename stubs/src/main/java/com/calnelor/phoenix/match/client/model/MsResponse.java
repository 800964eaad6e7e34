// Stand-in for com.calnelor.phoenix.match.client.model.MsResponse from the phoenix match (配单) client jar: only the members PIM uses.
package com.calnelor.phoenix.match.client.model;

import lombok.Data;

@Data
public class MsResponse {
    private Integer code;
    private String message;
    private Object result;
}
