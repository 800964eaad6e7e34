package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_in_req
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceInReqEntity extends BaseEntity {
    private Integer currentNum;
    private String invoiceCode;
    private String invoiceNo;
    private String processRemark;
    private Integer processStatus;
    private Integer reqFrom;
    private Long reqMsgId;
    private Date createTime;
    private String fileUrl;
    private Date processTime;
    private Integer tryNum;
    private Date updateTime;
}
