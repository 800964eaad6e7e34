package com.calnelor.janus.bridgehead.integration.model;

import lombok.Data;

/**
 * 停车场订单 t_carpark_order
 */
@Data
public class TCarparkOrder {

    private String id;
    /** 原始订单报文 */
    private String message;
    private String orderNo;
    private String systemCode;
    private String storeCode;
    private String createTime;
    /** 来源：0 客户上传，1 第三方查询返回 */
    private String flagOrig;
}
