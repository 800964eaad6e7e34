package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_report_warrant
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimReportWarrantEntity extends BaseEntity {
    private Date createTime;
    private Long createUserId;
    private String createUserName;
    private String generateMonth;
    private Long purchaserGroupId;
    private Date updateTime;
    private Long updateUserId;
    private String updateUserName;
}
