package com.calnelor.janus.bi.commons.sql.parser.enums;

/**
 * joinCode is the SQL join keyword text; joinName is its Chinese display label.
 */
public enum TableRelationJoinType {
    LEFT_JOIN("LEFT JOIN", "左关联"),
    RIGHT_JOIN("RIGHT JOIN", "右关联"),
    INNER_JOIN("INNER JOIN", "内关联"),
    FULL_JOIN("FULL JOIN", "全关联");

    TableRelationJoinType(String joinCode, String joinName) {
        this.joinCode = joinCode;
        this.joinName = joinName;
    }

    private String joinCode;

    private String joinName;

    /**
     * Getter method for property <tt>joinCode</tt>.
     *
     * @return property value of joinCode
     */
    public String getJoinCode() {
        return joinCode;
    }

    /**
     * Getter method for property <tt>joinName</tt>.
     *
     * @return property value of joinName
     */
    public String getJoinName() {
        return joinName;
    }
}
