package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 列表行
 */
@Data
public class MsPimInvoiceDownloadRow {

    private String createTime;

    private String downloadFileName;

    private String downloadSuffix;

    private Integer downloadType;

    private String downloadUrl;

    private Long downloadUserId;

    private String downloadUserName;

    private Long id;

    private String processRemark;

    private Integer processStatus;

    private String processTime;
}
