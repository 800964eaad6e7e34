/*
 * Real and display names of a table, with Lombok accessors; TableOptionVo extends it.
 */
package com.calnelor.janus.bi.vo.datasource;

import lombok.Data;

@Data
public class TableVo {

    private String tableRealName;

    private String  tableShowName;

}
