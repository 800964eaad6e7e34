package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_attach_image
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceAttachImageEntity extends BaseEntity {
    private Date createTime;
    private Long createUserId;
    private Integer imageFrom;
    private Long imageId;
    private Integer imageStatus;
    private String imageUrl;
    private Long invoiceId;
    private Date updateTime;
    private Long updateUserId;
}
