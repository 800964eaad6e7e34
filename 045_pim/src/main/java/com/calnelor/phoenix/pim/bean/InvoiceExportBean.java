package com.calnelor.phoenix.pim.bean;

import com.calnelor.phoenix.pim.client.model.MsPimInvoiceDownloadCustomExportRequest;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceDownloadEntity;

import lombok.Data;

@Data
public class InvoiceExportBean {
    private PimInvoiceDownloadEntity downloadEntity;
    private MsPimInvoiceDownloadCustomExportRequest request;
}
