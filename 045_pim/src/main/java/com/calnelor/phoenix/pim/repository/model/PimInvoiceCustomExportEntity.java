package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_custom_export
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceCustomExportEntity extends BaseEntity {
    private String fieldFixedValue;
    private String fieldKey;
    private String fieldName;
    private Integer fieldReaddFlag;
    private String fieldRemark;
    private Integer fieldSelectedFlag;
    private Integer fieldSortNum;
    private Long groupId;
    private String groupName;
    private Date createTime;
    private Long pageId;
    private Long userId;
    private String userName;
    private Date updateTime;
}
