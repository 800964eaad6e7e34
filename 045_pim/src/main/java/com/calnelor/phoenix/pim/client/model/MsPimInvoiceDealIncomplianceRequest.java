package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceDealIncomplianceRequest {

    private List<Long> invoiceIds;

    private String warnRemark;

    private Integer warnStatus;

    private Long warnUserId;

    private String warnUserName;
}
