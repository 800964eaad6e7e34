// Stand-in for com.calnelor.purconfig.client.model.config.item.TagOriginBean from the purconfig (采购配置) client jar: only the members PIM uses.
package com.calnelor.purconfig.client.model.config.item;

import lombok.Data;

@Data
public class TagOriginBean {
    private TagOriginEnum tagOrigin;

    public enum TagOriginEnum {
        C01, C02;
    }
}
