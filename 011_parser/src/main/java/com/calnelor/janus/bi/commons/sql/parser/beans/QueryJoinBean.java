package com.calnelor.janus.bi.commons.sql.parser.beans;

import java.util.List;

import lombok.Data;

/**
 * 关联表: type 为 left join / right join / inner join / full join
 */
@Data
public class QueryJoinBean {
    private String type;
    private String table;
    private List<Condition> conditions;

    @Data
    public static class Condition {
        private String joinField;
        private String fromField;
    }
}
