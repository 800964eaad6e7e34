package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.client.model.MsBillsExportRequest;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceGetPageRequest;

import lombok.Data;

@Data
public class BillsExportBean {
    private MsBillsExportRequest billRequest;
    private Integer bussinessType;
    private Long groupId;
    private MsPimInvoiceGetPageRequest invoiceRequest;
    private Long sysUserId;
    private String sysUserName;
}
