package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.math.BigDecimal;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_accountant_info
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimAccountantInfoEntity extends BaseEntity {
    private String accountantNo;
    private String accountantYear;
    private String chargeUpPeriod;
    private String companyCode;
    private String remark;
    private String section;
    private String supplierCode;
    private String taxCode;
    private BigDecimal totalTaxAmount;
    private Integer accountantType;
    private Date createTime;
    private Long groupId;
    private Date updateTime;
    private String uploadMonth;
    private Integer accountantStatus;
}
