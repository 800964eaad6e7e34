/*
 * Lists invoice kinds, each with its own code, a Chinese name and a source code; converInvoiceType
 * translates a source code into the own code.
 */
package com.calnelor.phoenix.pim.common.enums;

import java.util.stream.Stream;

public enum PimInvoiceTypeEnum {
    S("s", "增值税专用发票", "s"),
    C("c", "增值税普通发票", "c"),
    CE("ce", "增值税电子普通发票", "ce"),
    JU("ju", "增值税普通发票（卷票）", "ju"),
    CT("ct", "通行费增值税电子普通发票", "ct"),
    V("v", "机动车统一销售发票", "j"),
    SE("se", "增值税电子专用发票", "se"),
    CD("cd", "增值税电子专用发票", "cd");

    private final String code;
    private final String msg;
    private final String sourceCode;

    PimInvoiceTypeEnum(String code, String msg, String sourceCode) {
        this.code = code;
        this.msg = msg;
        this.sourceCode = sourceCode;
    }

    public String code() {
        return this.code;
    }

    public String msg() {
        return this.msg;
    }

    public String sourceCode(){
        return this.sourceCode;
    }

    /**
     * Returns the code of the first constant whose sourceCode equals the input, e.g. "j" gives "v"
     * and "s" gives "s"; a null or unknown input gives an empty string.
     */
    public static String converInvoiceType(String sourceInvoiceType){
        return Stream.of(PimInvoiceTypeEnum.values())
                .filter(t -> t.sourceCode.equals(sourceInvoiceType))
                .findFirst()
                .map(PimInvoiceTypeEnum::code)
                .orElse("");
    }
}
