package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_download
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceDownloadEntity extends BaseEntity {
    private Date createTime;
    private Integer currentNum;
    private String downloadFileName;
    private Long downloadGroupId;
    private String downloadSuffix;
    private Integer downloadType;
    private String downloadUrl;
    private Long downloadUserId;
    private String downloadUserName;
    private String processRemark;
    private Integer processStatus;
    private Date processTime;
    private Date updateTime;
}
