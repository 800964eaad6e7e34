package com.calnelor.phoenix.pim.repository.model;

import com.calnelor.xplatdata.base.BaseEntity;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 表 pim_permission
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PimPermissionEntity extends BaseEntity {
    private Long invoiceId;
    private Long sectionOrgId;
    private Date createTime;
    private Date updateTime;
}
