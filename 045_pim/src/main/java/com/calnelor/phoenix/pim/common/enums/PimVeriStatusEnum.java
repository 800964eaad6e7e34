package com.calnelor.phoenix.pim.common.enums;

public enum PimVeriStatusEnum {
    DEFAULT(0, "未查验"),
    IN_VERIFY(1, "查验中"),
    SUCCESS_VERIFY(2, "查验成功"),
    FAIL_VERIFY(3, "查验失败");

    private final Integer code;
    private final String msg;

    PimVeriStatusEnum(Integer code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public Integer code() {
        return this.code;
    }

    public String msg() {
        return this.msg;
    }

    /**
     * 识别结果的查验状态（0 未查验，1 查验成功，2 查验失败）转为发票池查验状态
     */
    public static Integer converVerifyStatus(int checkStatus) {
        switch (checkStatus) {
            case 1:
                return SUCCESS_VERIFY.code;
            case 2:
                return FAIL_VERIFY.code;
            default:
                return DEFAULT.code;
        }
    }
}
