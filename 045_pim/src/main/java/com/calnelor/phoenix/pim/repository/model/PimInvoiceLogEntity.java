package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_log
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceLogEntity extends BaseEntity {
    private String logJson;
    private Date createTime;
    private Date updateTime;
}
