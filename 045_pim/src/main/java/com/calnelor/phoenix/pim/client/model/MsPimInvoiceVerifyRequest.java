package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceVerifyRequest {

    private List<Long> invoiceIds;

    private Long userGroupId;

    private String veriRemark;

    private Long veriUserId;

    private String veriUserName;
}
