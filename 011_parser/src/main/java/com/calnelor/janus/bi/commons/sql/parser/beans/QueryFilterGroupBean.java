package com.calnelor.janus.bi.commons.sql.parser.beans;

import java.util.List;

import lombok.Data;

/**
 * 一个字段上的一组过滤条件
 */
@Data
public class QueryFilterGroupBean {
    private String tableRealName;
    private String fieldRealName;
    private List<QueryFilterBean> queryFilterBeans;
}
