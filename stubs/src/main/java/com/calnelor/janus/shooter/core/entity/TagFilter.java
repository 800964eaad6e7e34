// Stand-in for the janus shooter rule engine's com.calnelor.janus.shooter.core.entity.TagFilter: one condition of
// a filter rule, copied by property name from the message centre's filter tables (pid "0" = top level; a row
// whose id is another row's pid is a group of those rows).
package com.calnelor.janus.shooter.core.entity;

import lombok.Data;

@Data
public class TagFilter {

    private String id;

    private String ruleId;

    /** 0：属性 1：内容 */
    private Integer filterContentType;

    private String pid;

    /** AND / OR，第一个条件不看 */
    private String logicalOperators;

    private String operator;

    /** 如 properties.a 或 content.a.[b].c，[]表示数组 */
    private String attrName;

    /** long / string / decimal */
    private String attrType;

    private String attrVal;

    private Integer sortNum;
}
