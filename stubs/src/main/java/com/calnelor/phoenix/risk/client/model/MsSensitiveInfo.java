// Stand-in for com.calnelor.phoenix.risk.client.model.MsSensitiveInfo from the phoenix risk client jar: only the members PIM uses.
package com.calnelor.phoenix.risk.client.model;

import lombok.Data;

@Data
public class MsSensitiveInfo {
    private String sensitiveWordsContent;
    private Integer level;
}
