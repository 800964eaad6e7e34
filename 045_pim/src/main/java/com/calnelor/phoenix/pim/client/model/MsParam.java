package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsParam {

    private String paramKey;

    private String paramValue;

    private String paramCondition;

    private Integer paramType;
}
