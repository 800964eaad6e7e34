// Stand-in for com.calnelor.phoenix.casm.model.MsListCasRequest from the phoenix CASM (客商) client jar: only the members PIM uses.
package com.calnelor.phoenix.casm.model;

import lombok.Data;

@Data
public class MsListCasRequest {
    private Integer casType;
    private Long groupid;
    private String param;
    private Integer currentPage;
    private Integer pageSize;
    private Long operatorId;
}
