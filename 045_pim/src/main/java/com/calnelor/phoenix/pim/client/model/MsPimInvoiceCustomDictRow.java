package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 列表行
 */
@Data
public class MsPimInvoiceCustomDictRow {

    private Integer authExportFlag;

    private Integer authExportNum;

    private Integer authFieldFlag;

    private Integer authOrderFlag;

    private Integer authParamFlag;

    private String fieldCamelCase;

    private String fieldDataCase;

    private String fieldKey;

    private String fieldRemark;

    private String fieldSatusCodeKey;

    private String fieldShowName;

    private Long id;

    private Integer itemExportFlag;

    private Integer mainStoreFlag;

    private Integer modifyFlag;

    private String paramConditionCodeKey;

    private Integer pimExportFlag;

    private Integer pimExportNum;

    private Integer pimFieldFlag;

    private Integer pimOrderFlag;

    private Integer pimParamFlag;
}
