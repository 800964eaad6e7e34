/*
 * Lombok data holder for a dataset entry: its id, mstId, datasource instance name, and real and
 * display table names.
 */
package com.calnelor.janus.bi.vo.datasets;

import lombok.Data;

@Data
public class DatasourceDatasetDetailVo {

    private long id;

    private String mstId;

    private  String datasourceInstanceName;

    private  String tableRealName;

    private  String tableShowName;

}
