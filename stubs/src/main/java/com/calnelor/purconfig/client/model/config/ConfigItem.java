// Stand-in for com.calnelor.purconfig.client.model.config.ConfigItem from the purconfig (采购配置) client jar: only the members PIM uses.
package com.calnelor.purconfig.client.model.config;

import lombok.Data;

@Data
public class ConfigItem {
    private String configCode;
    private String configContent;
}
