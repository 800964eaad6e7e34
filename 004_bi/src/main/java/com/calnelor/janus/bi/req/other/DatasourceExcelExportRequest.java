/*
 * Bundles a query statement, its parameters, a target path and number-formatting fields for an
 * Excel export.
 */
package com.calnelor.janus.bi.req.other;

import java.util.List;

import lombok.Data;

@Data
public class DatasourceExcelExportRequest {

    private String queryStatement;

    private Object[] params;

    private String targetPath;

    private List<String> numberFields;

    private String numberFormat;
}
