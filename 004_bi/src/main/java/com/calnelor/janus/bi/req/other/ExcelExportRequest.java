/*
 * Serializable Excel export request naming a data source, a query and a download name.
 */
package com.calnelor.janus.bi.req.other;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class ExcelExportRequest implements Serializable {

    /**
     * A fixed serialVersionUID keeps the serialized form stable across builds.
     */
    private static final long serialVersionUID = 4231470537467689793L;

    private String downloadName;

    private String datasourceId;

    private String queryStatement;

    private List<String> numberFields;
}
