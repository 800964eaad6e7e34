package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_custom_dict
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceCustomDictEntity extends BaseEntity {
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
    private Integer itemExportFlag;
    private Integer mainStoreFlag;
    private Integer modifyFlag;
    private String paramConditionCodeKey;
    private Integer pimExportFlag;
    private Integer pimExportNum;
    private Integer pimFieldFlag;
    private Integer pimOrderFlag;
    private Integer pimParamFlag;
    private Date createTime;
    private Date updateTime;
}
