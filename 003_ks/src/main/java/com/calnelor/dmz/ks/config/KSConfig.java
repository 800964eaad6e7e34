/*
 * Holds static constants for the invoicing service: one fixed literal, with every other value read
 * from the shared ClientConfig properties. Each value is looked up by property key once, when the
 * class is first initialized, so later configuration changes do not reach these constants while
 * the class stays loaded. A missing key leaves the constant holding whatever getProperty returns
 * for it. The class is final and has only static fields, so callers read the constants directly.
 */
package com.calnelor.dmz.ks.config;

import com.calnelor.apollo.config.ClientConfig;

public final class KSConfig {

    /**
     * Fixed literal, the only constant here not taken from configuration.
     */
    public static final String XFORCE_CLIENT_RUNTIME_NAME = "星河";

    // 客户代号，要与项目动态库中相同
    public static final String USER_ID = ClientConfig.getConfig().getProperty("client.userId");;
    // 获取下一个发票请求号url
    public static final String GET_NEXTNO_URL = ClientConfig.getConfig().getProperty("kf.url.getNextNo");
    // 获取发票开具结果数据url
    public static final String GET_OPERATIONS_RESULT_URL = ClientConfig.getConfig().getProperty("kf.url.operationResult");
    // 销货方结算单将数据回传金税门户url
    public static final String SELLER_SETTLEMENT_UPDATE_URL = ClientConfig.getConfig().getProperty("kf.url.sellerSettlementUpload");
    // 销货方发票打印接口url
    public static final String SELLER_INVOICE_PRINT_URL = ClientConfig.getConfig().getProperty("kf.url.invoicePrint");
    // 企业微信获取token url
    public static final String WG_GET_TOKEN_URL = ClientConfig.getConfig().getProperty("wg.url.getToken");
    // 企业id
    public static final String CORP_ID = ClientConfig.getConfig().getProperty("wg.corpId");
    // 企业秘钥
    public static final String CORP_SECRET = ClientConfig.getConfig().getProperty("wg.corpSecret");

    //thin gateway host
    public static final String GATEWAY_HOST = ClientConfig.getConfig().getProperty("gateway-host");

    /**
     * Gateway credential, read like the other gateway settings under a hyphenated key.
     */
    public static final String AUTHRNTICATION = ClientConfig.getConfig().getProperty("gateway-authentication");

    public static final String TENANT_ID = ClientConfig.getConfig().getProperty("tenant-id");

    public static final String CUSTOMER_NO = ClientConfig.getConfig().getProperty("customer-no");


    /**
     * The action keys from here to PERIOD_ACTION come in pairs of a request action and its result
     * action; PERIOD_ACTION alone has no result counterpart.
     */
    public static final String VERITY_ACTION = ClientConfig.getConfig().getProperty("verity-action");

    public static final String VERITY_REULT_ACTION = ClientConfig.getConfig().getProperty("verity-result-action");

    public static final String AUTH_ACTION = ClientConfig.getConfig().getProperty("auth-action");

    public static final String AUTH_RESULT_ACTION = ClientConfig.getConfig().getProperty("auth-result-action");

    public static final String STATISTICS_ACTION = ClientConfig.getConfig().getProperty("statistics-action");

    public static final String STATISTICS_RESULT_ACTION = ClientConfig.getConfig().getProperty("statistics-result-action");

    public static final String CONFIRM_ACTION = ClientConfig.getConfig().getProperty("confirm-action");

    public static final String CONFIRM_RESULT_ACTION = ClientConfig.getConfig().getProperty("confirm-result-action");

    public static final String PERIOD_ACTION = ClientConfig.getConfig().getProperty("period-action");

    public static final String UIA_SIGN = ClientConfig.getConfig().getProperty("uiaSign");

    /**
     * The property keys below must match the configuration source exactly as written here,
     * spelling included.
     */
    public static final String KS_PURCHASER_INVOICE_URL = ClientConfig.getConfig().getProperty("ks-purchaser-invocie-url");

    public static final String KS_VAT_PURCHASER_INVOICE_URL = ClientConfig.getConfig().getProperty("ks-vat-purchaser-invocie-url");

    public static final String KS_VAT_SELLER_INVOICE_URL = ClientConfig.getConfig().getProperty("ks-vat-seller-invocie-url");
}
