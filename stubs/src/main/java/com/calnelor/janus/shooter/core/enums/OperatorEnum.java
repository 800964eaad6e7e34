// Stand-in for the janus shooter rule engine's com.calnelor.janus.shooter.core.enums.OperatorEnum: the comparison
// of a filter condition (codes as the filter tables document them: gt, gte, eq, lt, lte, lk, bwe, hasAttr).
package com.calnelor.janus.shooter.core.enums;

public enum OperatorEnum {
    GT("gt"),
    GTE("gte"),
    EQ("eq"),
    LT("lt"),
    LTE("lte"),
    /** like: 属性值包含条件值 */
    LK("lk"),
    /** between: 条件值为 "下限,上限"，含两端 */
    BWE("bwe"),
    /** 属性存在 */
    HAS_ATTR("hasAttr");

    private final String code;

    OperatorEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static OperatorEnum getByCode(String code) {
        for (OperatorEnum value : values()) {
            if (value.code.equalsIgnoreCase(code)) {
                return value;
            }
        }
        return null;
    }
}
