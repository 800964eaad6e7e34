// Stand-in for com.calnelor.phoenix.recog.api.model.MsRecResponse from the phoenix recog client jar: only the members PIM uses.
package com.calnelor.phoenix.recog.api.model;

import lombok.Data;

@Data
public class MsRecResponse<T> {
    private Integer code;
    private String message;
    private T result;
}
