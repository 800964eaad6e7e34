package com.calnelor.phoenix.pim.client.ucenter.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class OrgExtension {

    private String extensionValue;

    private String extensionKey;
}
