package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_customs
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceCustomsEntity extends BaseEntity {
    private String attachedDocuments;
    private String carriage;
    private BigDecimal carriageAmount;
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
    private String incidentals;
    private BigDecimal incidentalsAmount;
    private String licenseKey;
    private String natureExemption;
    private BigDecimal netWeight;
    private Long orgId;
    private Integer packageType;
    private String preEntryNo;
    private String premium;
    private BigDecimal premiumAmount;
    private String productUnit;
    private String recordNo;
    private BigDecimal roughWeight;
    private String sendName;
    private String startCountry;
    private String startPort;
    private String supervisionMethod;
    private String tagLabelNoRemark;
    private BigDecimal totalAmount;
    private String tradeCountry;
    private String transportName;
    private Integer transportType;
    private String approvalNo;
    private String carriageType;
    private String companyName;
    private String containerCode;
    private Date createTime;
    private String importPort;
    private String incidentalsType;
    private String manufacturer;
    private String operationName;
    private String platFormNo;
    private String premiumType;
    private String requestDate;
    private String settlementMode;
    private String taxNo;
    private String tradeMode;
    private Date updateTime;
}
