// Stand-in for com.calnelor.phoenix.bill.client.model.SourceBillNoResponse from the phoenix bill client jar: only the members PIM uses.
package com.calnelor.phoenix.bill.client.model;

import lombok.Data;
import java.util.List;

@Data
public class SourceBillNoResponse {
    private Integer code;
    private String message;
    private List<String> result;
}
