package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsMatchBean {

    private Boolean cooperateFlag;

    private Long invoiceId;

    private Integer matchType;
}
