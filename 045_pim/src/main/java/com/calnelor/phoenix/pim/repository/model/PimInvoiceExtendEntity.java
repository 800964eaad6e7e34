package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_extend
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceExtendEntity extends BaseEntity {
    private Date createTime;
    private Date updateTime;
}
