package com.calnelor.janus.bridgehead.integration.dto;

import lombok.Data;

/**
 * 进项发票查询条件
 */
@Data
public class PurchaserQueryDto {

    private String purchaserTaxNo;
    /** 所属期 */
    private String elTaxPeriod;
    private int page;
    private int pageSize;
}
