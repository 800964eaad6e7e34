package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_compliance
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceComplianceEntity extends BaseEntity {
    private String content;
    private Integer seqNum;
    private Long batchId;
    private Date createTime;
    private Integer outerFrom;
    private Long outerId;
    private Date updateTime;
}
