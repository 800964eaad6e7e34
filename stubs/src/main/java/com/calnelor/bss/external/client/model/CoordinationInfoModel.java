// Stand-in for com.calnelor.bss.external.client.model.CoordinationInfoModel from the BSS external client jar: only the members PIM uses.
package com.calnelor.bss.external.client.model;

import lombok.Data;

@Data
public class CoordinationInfoModel {
    private Integer status;
}
