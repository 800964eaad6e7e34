// Stand-in for com.calnelor.purconfig.client.model.MsGoodsInfo from the purconfig (采购配置) client jar: only the members PIM uses.
package com.calnelor.purconfig.client.model;

import lombok.Data;

@Data
public class MsGoodsInfo {
    private String goodsTaxShort;
    private String taxBusinessType;
}
