// Stand-in for com.calnelor.phoenix.casm.model.MsCasInfo from the phoenix CASM (客商) client jar: only the members PIM uses.
package com.calnelor.phoenix.casm.model;

import lombok.Data;

@Data
public class MsCasInfo {
    private Long id;
    private String name;
    private String taxNo;
}
