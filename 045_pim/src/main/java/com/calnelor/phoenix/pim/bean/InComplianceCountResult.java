package com.calnelor.phoenix.pim.bean;

import lombok.Data;

/**
 * 按合规状态统计的发票张数
 */
@Data
public class InComplianceCountResult {
    private Integer complianceStatus;
    private Long total;
}
