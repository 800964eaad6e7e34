/*
 * Enum whose constants each hold the table-type strings they cover, so TABLE_AND_VIEW yields both
 * TABLE and VIEW.
 */
package com.calnelor.janus.bi.annotation;

public enum  TableMetaType {
    ONLY_TABLE(new String[]{"TABLE"}),
    ONLY_VIEW(new String[]{"VIEW"}),
    TABLE_AND_VIEW(new String[]{"TABLE", "VIEW"});

    private String[] types;

    public String[] getTypes() {
        return types;
    }

    TableMetaType(String[] types) {
        this.types = types;
    }
}
