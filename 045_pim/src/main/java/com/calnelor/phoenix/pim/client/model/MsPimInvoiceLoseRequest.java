package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceLoseRequest {

    private List<Long> invoiceIds;

    private String loseRemark;

    private Long loseUserId;

    private String loseUserName;
}
