package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceModifyRequest {

    private String doIfAuthedForA;

    private String doIfAuthedForB;

    private List<MsPimInvoiceField> fields;

    private Long invoiceId;

    private String modifyRemark;

    private Long modifyUserId;

    private String modifyUserName;

    private List<Long> orgIds;
}
