/*
 * Serializable Lombok data holder pairing a job id and token with the Excel export request that
 * the job carries.
 */
package com.calnelor.janus.bi.dao.export;

import com.calnelor.janus.bi.req.other.ExcelExportRequest;

import java.io.Serializable;

import lombok.Data;

@Data
public class ExportOnlineJobBean implements Serializable {

    private static final long serialVersionUID = 3876190023319753510L;

    private String jobId;

    private String token;

    private ExcelExportRequest excelExportRequest;

}
