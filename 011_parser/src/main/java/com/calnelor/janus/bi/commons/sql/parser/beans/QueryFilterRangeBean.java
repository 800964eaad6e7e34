package com.calnelor.janus.bi.commons.sql.parser.beans;

import lombok.Data;

/**
 * 范围过滤: start <= field <= end
 */
@Data
public class QueryFilterRangeBean {
    private Object start;
    private Object end;
}
