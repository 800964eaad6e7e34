/*
 * A Lombok @Data bean whose snake_case field names produce accessors such as getPdf_path and
 * setBusiness_no.
 */
package com.calnelor.janus.bridgehead.integration.model;

import lombok.Data;

/**
 * 发票信息
 */
@Data
public class InvoiceExtend {

    private String pdf_path ;
    private String device_un ;
    private String terminal_un ;
    private String business_item_id ;
    private String business_no ;
    private String discount_row_type ;
    private String business_id ;

}
