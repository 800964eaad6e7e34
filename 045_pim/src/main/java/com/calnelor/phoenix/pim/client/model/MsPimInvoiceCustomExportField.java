package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsPimInvoiceCustomExportField {

    private String fieldFixedValue;

    private String fieldKey;

    private String fieldName;

    private Integer fieldReaddFlag;

    private String fieldRemark;

    private Integer fieldSelectedFlag;

    private Integer fieldSortNum;
}
