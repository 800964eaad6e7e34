// Stand-in for com.calnelor.phoenix.risk.client.model.MsBlackListResponse from the phoenix risk client jar: only the members PIM uses.
package com.calnelor.phoenix.risk.client.model;

import lombok.Data;
import java.util.List;

@Data
public class MsBlackListResponse {
    private Integer code;
    private String message;
    private List<Object> result;
}
