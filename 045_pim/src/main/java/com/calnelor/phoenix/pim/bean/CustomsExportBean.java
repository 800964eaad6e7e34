package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.client.model.MsCustomsPageRequest;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;

import lombok.Data;

@Data
public class CustomsExportBean {
    private PimInvoiceDownloadEntity downloadEntity;
    private MsCustomsPageRequest request;
}
