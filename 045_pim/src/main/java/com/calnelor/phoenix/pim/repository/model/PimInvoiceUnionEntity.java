package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_union
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceUnionEntity extends BaseEntity {
    private Date createTime;
    private Date updateTime;
}
