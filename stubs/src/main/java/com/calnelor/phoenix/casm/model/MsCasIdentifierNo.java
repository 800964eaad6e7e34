// Stand-in for com.calnelor.phoenix.casm.model.MsCasIdentifierNo from the phoenix CASM (客商) client jar: only the members PIM uses.
package com.calnelor.phoenix.casm.model;

import lombok.Data;

@Data
public class MsCasIdentifierNo {
    private String identifierNo;
}
