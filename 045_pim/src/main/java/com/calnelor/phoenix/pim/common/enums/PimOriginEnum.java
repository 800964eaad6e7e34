package com.calnelor.phoenix.pim.common.enums;

public enum PimOriginEnum {
    RECOGNIZE(1, "识别"),
    AUTH(2, "认证"),
    VERIFY(3, "验真"),
    SELLER_DIRECT(4, "销方直连"),
    SELLER_EXTRACT(5, "销方提取"),
    SELLER_MANUAL(6, "销方手工"),
    PURCHASER_ASSIST(7, "购方协同"),
    TAX_WARE(8, "税件"),
    RECOGNIZE_MAKEUP(11, "识别补推"),
    AUTH_MAKEUP(12, "认证补推"),
    VERIFY_MAKEUP(13, "验真补推"),
    SELLER_DIRECT_MAKEUP(14, "销方直连补推"),
    SELLER_EXTRACT_MAKEUP(15, "销方提取补推"),
    SELLER_MANUAL_MAKEUP(16, "销方手工补推");

    private final Integer code;
    private final String msg;

    PimOriginEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return this.code;
    }

    public String msg() {
        return this.msg;
    }
}
