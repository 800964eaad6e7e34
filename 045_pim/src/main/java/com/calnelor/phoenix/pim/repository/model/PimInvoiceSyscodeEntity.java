package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_syscode
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceSyscodeEntity extends BaseEntity {
    private Integer seqNum;
    private String sysCode;
    private String sysId;
    private String sysName;
    private Date createTime;
    private Date updateTime;
}
