package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 列表行
 */
@Data
public class MsPimInvoiceHistoryRow {

    private Integer actionFrom;

    private String actionFromName;

    private Integer actionType;

    private Long id;

    private Long invoiceId;

    private String opRemark;

    private Long opTime;

    private Long opUserId;

    private String opUserName;

    private Integer status;
}
