package com.calnelor.phoenix.pim.client.model;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 数据对象
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class PimDistributeResultNew extends PimDistributeResult {

    private List<MsPimInvoiceAttachImagesRow> attachImages;

    private String chargeUpPerson;

    private List<PimComplianceRow> compliances;

    private List<PimDistributeDetailBean> details;

    private String matchAmount;

    private Integer originFile;

    private List<String> originalBussinessNos;

    private String sectionName;

    private VehicleBean vehicleInfo;
}
