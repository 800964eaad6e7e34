// Stand-in for the janus shooter rule engine's com.calnelor.janus.shooter.core.enums.LogicalOperatorEnum:
// how a filter condition joins the result of the conditions before it.
package com.calnelor.janus.shooter.core.enums;

public enum LogicalOperatorEnum {
    AND("AND"),
    OR("OR");

    private final String code;

    LogicalOperatorEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static LogicalOperatorEnum getByCode(String code) {
        for (LogicalOperatorEnum value : values()) {
            if (value.code.equalsIgnoreCase(code)) {
                return value;
            }
        }
        return null;
    }
}
