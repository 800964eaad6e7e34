/*
 * Holds HAVING conditions and renders them as one SQL clause. When segments already exist,
 * transformList appends an AND operator, then drops the first element of the incoming list and
 * returns true.
 */
package com.calnelor.janus.db.manager.condition.segments;

import com.calnelor.janus.db.manager.condition.ISqlSegment;
import com.calnelor.janus.db.manager.enums.SqlOperator;

import java.util.List;
import java.util.stream.Collectors;

/**
 * having 拼接
 */
public class HavingSegmentList extends AbstractISegmentList {

    @Override
    protected boolean transformList(List<ISqlSegment> list, ISqlSegment firstSegment) {
        if (!isEmpty()) {
            add(SqlOperator.AND);
        }
        list.remove(0);
        return true;
    }

    @Override
    public String getSqlSegment() {
        // With no segments the result is empty, so a bare HAVING keyword is never emitted.
        if (isEmpty()) {
            return "";
        }
        // Segments are joined with spaces behind a leading space and the HAVING keyword, so
        // segments a, AND, b render as " HAVING a AND b".
        return stream()
            .map(ISqlSegment::getSqlSegment)
            .collect(Collectors.joining(" ", " " + SqlOperator.HAVING.getSqlSegment() + " ", ""));
    }
}
