package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_out_req
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceOutReqEntity extends BaseEntity {
    private Date createTime;
    private Integer currentNum;
    private String fileUrl;
    private String invoiceCode;
    private Long invoiceId;
    private String invoiceNo;
    private Long sendMsgId;
    private String sendRemark;
    private Integer sendStatus;
    private Date sendTime;
    private Integer sendTo;
    private Integer tryNum;
    private Date updateTime;
}
