// Stand-in for com.calnelor.bss.external.client.model.SearchCompanyListResponse from the BSS external client jar: only the members PIM uses.
package com.calnelor.bss.external.client.model;

import lombok.Data;
import java.util.List;

@Data
public class SearchCompanyListResponse {
    private Integer code;
    private String message;
    private List<CompanyModel> result;
}
