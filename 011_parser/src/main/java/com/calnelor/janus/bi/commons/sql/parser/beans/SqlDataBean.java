/*
 * Bundles a long count with three lists of raw row maps for data, chart and summary results.
 */
package com.calnelor.janus.bi.commons.sql.parser.beans;

import java.util.List;
import java.util.Map;

import lombok.Data;

@Data
public class SqlDataBean {

    private long count;

    private List<Map> sqlData;

    private List<Map> chartData;

    private List<Map> summaryData;

}
