package com.calnelor.janus.bridgehead.integration.dto;

import lombok.Data;

/**
 * 销项发票查询条件
 */
@Data
public class SellerQueryDto {

    private String sellerTaxNo;
    /** 开票年月 */
    private String periodDate;
    private int page;
    private int pageSize;
}
