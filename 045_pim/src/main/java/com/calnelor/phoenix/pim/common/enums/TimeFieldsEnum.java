/*
 * Lists the camel-case keys of time fields; the two lookups answer whether a given field name is
 * one of them, the second also accepting the form PimCommonTools.humpToUnderline produces from a
 * key.
 */
package com.calnelor.phoenix.pim.common.enums;

import com.calnelor.phoenix.pim.common.util.PimCommonTools;

public enum  TimeFieldsEnum {
    /**
     * The constant name is lowercase here, but every lookup compares value(), so "createTime"
     * matches and "createtime" does not.
     */
    createtime("createTime"),
    updateTime("updateTime"),
    sellerSyncTime("sellerSyncTime"),
    recogResponseTime("recogResponseTime"),
    authSyncTime("authSyncTime"),
    veriRequestTime("veriRequestTime"),
    veriResponseTime("veriResponseTime"),
    authRequestTime("authRequestTime"),
    authResponseTime("authResponseTime"),
    redTime("redTime"),
    retreatTime("retreatTime"),
    chargeUpTime("chargeUpTime"),
    saleConfirmTime("saleConfirmTime"),
    paymentTime("paymentTime"),
    freezeTime("freezeTime"),
    matchTime("matchTime"),
    loseTime("loseTime"),
    reportTime("reportTime"),
    warnTime("warnTime"),
    checkTime("checkTime"),
    auditTime("auditTime"),
    signForTime("signForTime");

    private final String fieldKey;

    TimeFieldsEnum(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    public String value() {
        return this.fieldKey;
    }

    /**
     * Exact, case-sensitive match against each key; a null argument never matches, so false is
     * returned.
     */
    public static boolean contains(String str){
        TimeFieldsEnum[] fields = TimeFieldsEnum.values();
        for (TimeFieldsEnum fieldKey : fields) {
            if(fieldKey.value().equals(str)){
                return true;
            }
        }
        return false;
    }

    public static boolean containsIgnoreUnderline(String value){
        TimeFieldsEnum[] fields = TimeFieldsEnum.values();
        for (TimeFieldsEnum fieldKey : fields) {
            // Converts each key again on every iteration and every call, so both "createTime" and
            // its humpToUnderline form are accepted.
            if(fieldKey.value().equals(value) || PimCommonTools.humpToUnderline(fieldKey.value()).equals(value)){
                return true;
            }
        }
        return false;
    }

}
