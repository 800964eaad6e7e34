/*
 * Flag values in a table's sync column: "0" pending sync, "1" already notified.
 */
package com.calnelor.janus.dbsyn.enums;

/**
 * 表中同步字段的标志
 */
public enum SynFlag {
    SYNFLAG_NO("0"),//需要同步
    SYNFLAG_YES("1");//已经通知同步
    private String value;
    SynFlag(String value) {
        this.value = value;
    }
    public String getValue() {
        return value;
    }
}
