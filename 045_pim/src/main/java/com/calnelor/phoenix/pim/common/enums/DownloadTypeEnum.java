/*
 * Enumerates download task kinds, each pairing an integer type code with a Chinese label;
 * fromValue turns a stored code back into its constant.
 */
package com.calnelor.phoenix.pim.common.enums;

import java.util.stream.Stream;

public enum DownloadTypeEnum {

    TYPE_ZERO(0, "进项发票影像下载"),
    TYPE_ONE(1, "进项发票导出"),
    TYPE_TWO(2,"认证发票导出"),
    TYPE_THREE(3, "进项发票影像附件下载"),
    TYPE_FOUR(4, "报关单下载"),
    TYPE_FIVE(5, "缴款书下载"),
    TYPE_SIX(6, "非增票池影像下载"),
    TYPE_SEVEN(7, "付款状态修改导入结果");

    private final Integer type;
    private final String desc;

    DownloadTypeEnum(Integer code, String comment) {
        this.type = code;
        this.desc = comment;
    }

    public Integer type() {
        return type;
    }

    public String desc() {
        return desc;
    }

    public static DownloadTypeEnum fromValue(Integer value) {
        if (null == value) {
            return null;
        }

        // Linear scan using Integer.equals, so codes match by value; a code outside 0 to 7 yields
        // null.
        return Stream.of(values())
                .filter(p -> p.type.equals(value))
                .findFirst().orElse(null);
    }
}
