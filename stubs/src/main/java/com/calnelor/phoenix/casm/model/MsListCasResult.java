// Stand-in for com.calnelor.phoenix.casm.model.MsListCasResult from the phoenix CASM (客商) client jar: only the members PIM uses.
package com.calnelor.phoenix.casm.model;

import lombok.Data;

@Data
public class MsListCasResult {
    private Integer code;
    private String message;
    private MsCasPage result;
}
