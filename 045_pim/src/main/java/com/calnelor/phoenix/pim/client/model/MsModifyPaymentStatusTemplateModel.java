package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsModifyPaymentStatusTemplateModel {

    private String fileDisplayName;

    private String key;

    public MsModifyPaymentStatusTemplateModel fileDisplayName(String fileDisplayName) {
        this.fileDisplayName = fileDisplayName;
        return this;
    }

    public MsModifyPaymentStatusTemplateModel key(String key) {
        this.key = key;
        return this;
    }
}
