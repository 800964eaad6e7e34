// Stand-in for com.calnelor.phoenix.casm.model.MsCasDetails from the phoenix CASM (客商) client jar: only the members PIM uses.
package com.calnelor.phoenix.casm.model;

import lombok.Data;
import java.util.List;

@Data
public class MsCasDetails {
    private String taxNo;
    private List<MsCasIdentifierNo> casIdentifierNos;
}
