package com.calnelor.phoenix.pim.client.model;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 数据对象
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class PimFieldBean {

    private String fieldName;

    private String getMethodName;

    private String setMethodName;

    private Class<?> sourceType;

    private Class<?> targetType;
}
