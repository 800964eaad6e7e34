package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_invoice_spread
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimInvoiceSpreadEntity extends BaseEntity {
    private String certNo;
    private String engineNo;
    private String importCertNo;
    private String inspectionNo;
    private String maxCapacity;
    private String organizationCode;
    private String productionArea;
    private String taxAuthCode;
    private String taxAuthName;
    private String taxPaidProof;
    private String tonnage;
    private String vehicleBrand;
    private String vehicleType;
    private String vin;
    private Date createTime;
    private Date updateTime;
}
