package com.calnelor.phoenix.pim.client.model;

import lombok.Data;

/**
 * 请求参数
 */
@Data
public class MsPimInvoiceGetThreadPoolInfoRequest {
}
