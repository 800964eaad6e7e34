package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 数据对象
 */
@Data
public class VehicleBean {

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
}
