package com.calnelor.phoenix.pim.client;

import org.springframework.stereotype.Component;

/**
 * 识别单据服务客户端(PIM 只注入, 不调用)
 */
@Component
public class RecBillClient {
}
