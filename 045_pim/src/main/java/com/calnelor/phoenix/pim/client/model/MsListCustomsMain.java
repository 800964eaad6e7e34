package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class MsListCustomsMain {

    private String attachedDocuments;

    private String carriageAmount;

    private String caseAmount;

    private Long companyId;

    private String consignName;

    private String contractNo;

    private String customsCode;

    private String dealType;

    private String declareDate;

    private String declareName;

    private String deliveryNo;

    private String destinationCountry;

    private String destinationPort;

    private String domesticSource;

    private String exportDate;

    private String exportPort;

    private Long groupId;

    private Long id;

    private String incidentalsAmount;

    private List<MsInvoiceCustomsItems> invoiceCustomsItems;

    private String licenseKey;

    private String natureExemption;

    private String netWeight;

    private Long orgId;

    private Integer packageType;

    private String preEntryNo;

    private String premiumAmount;

    private String productUnit;

    private String recordNo;

    private String roughWeight;

    private String sendName;

    private String startCountry;

    private String startPort;

    private String supervisionMethod;

    private String tagLabelNoRemark;

    private String totalAmount;

    private String tradeCountry;

    private String transportName;

    private Integer transportType;
}
