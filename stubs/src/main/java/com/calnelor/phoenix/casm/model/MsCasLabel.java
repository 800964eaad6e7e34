// Stand-in for com.calnelor.phoenix.casm.model.MsCasLabel from the phoenix CASM (客商) client jar: only the members PIM uses.
package com.calnelor.phoenix.casm.model;

import lombok.Data;

@Data
public class MsCasLabel {
    private String taxNo;
    private String casLabel;
}
