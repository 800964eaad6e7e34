package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_bills_invoices
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimBillsInvoicesEntity extends BaseEntity {
    private Long billId;
    private Long invoiceId;
    private BigDecimal occupationAmount;
    private Date createTime;
    private Date updateTime;
}
