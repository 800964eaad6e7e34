package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_in_resp
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceInRespEntity extends BaseEntity {
    private Integer currentNum;
    private Long reqMsgId;
    private Long respMsgId;
    private Integer respStatus;
    private Date createTime;
    private String invoiceCode;
    private String invoiceNo;
    private Long reqId;
    private String respRemark;
    private Date respTime;
    private Integer tryNum;
    private Date updateTime;
}
