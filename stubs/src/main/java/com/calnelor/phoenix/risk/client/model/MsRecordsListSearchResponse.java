// Stand-in for com.calnelor.phoenix.risk.client.model.MsRecordsListSearchResponse from the phoenix risk client jar: only the members PIM uses.
package com.calnelor.phoenix.risk.client.model;

import lombok.Data;

@Data
public class MsRecordsListSearchResponse<T> {
    private Integer code;
    private String message;
    private T result;
}
