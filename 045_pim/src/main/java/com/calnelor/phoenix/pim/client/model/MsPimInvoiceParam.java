package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsPimInvoiceParam {

    private String paramCondition;

    private String paramKey;

    private String paramValue;
}
