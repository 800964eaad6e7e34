// Stand-in for com.calnelor.phoenix.casm.model.MsCasPage from the phoenix CASM (客商) client jar: only the members PIM uses.
package com.calnelor.phoenix.casm.model;

import lombok.Data;
import java.util.List;

@Data
public class MsCasPage {
    private Long total;
    private List<MsCasInfo> casInfos;
}
