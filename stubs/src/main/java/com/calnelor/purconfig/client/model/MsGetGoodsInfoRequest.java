// Stand-in for com.calnelor.purconfig.client.model.MsGetGoodsInfoRequest from the purconfig (采购配置) client jar: only the members PIM uses.
package com.calnelor.purconfig.client.model;

import lombok.Data;

@Data
public class MsGetGoodsInfoRequest {
    private Long purchaserGroupId;
    private String goodsTaxShort;
}
