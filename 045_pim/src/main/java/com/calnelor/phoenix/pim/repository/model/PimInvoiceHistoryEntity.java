package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_history
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceHistoryEntity extends BaseEntity {
    private Integer actionFrom;
    private Integer actionType;
    private Long invoiceId;
    private String opRemark;
    private Date opTime;
    private Long opUserId;
    private String opUserName;
    private Integer status;
    private Date createTime;
    private Date updateTime;
}
