// Stand-in for com.calnelor.purconfig.client.model.config.item.TagMultiTagFlagBean from the purconfig (采购配置) client jar: only the members PIM uses.
package com.calnelor.purconfig.client.model.config.item;

import lombok.Data;

@Data
public class TagMultiTagFlagBean {
    private MultiTagFlag multiTagFlag;

    public enum MultiTagFlag {
        YES, NO;
    }
}
