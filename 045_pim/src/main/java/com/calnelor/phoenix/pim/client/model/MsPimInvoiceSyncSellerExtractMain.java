package com.calnelor.phoenix.pim.client.model;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 数据对象
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MsPimInvoiceSyncSellerExtractMain extends MsPimInvoiceSyncSellerMain {

    private String originBussinessNo;
}
