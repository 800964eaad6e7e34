package com.calnelor.janus.bi.commons.log;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * BI操作日志, 经Redis队列写入 bi_log
 */
@Data
public class BILogBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String types;
    private String level;
    private String description;
    private String userId;
    private String userName;
    private String tenantCode;
    private String authPlatForm;
    private String applicationName;
    private String remoteAddr;
    private String requestUri;
    private String method;
    /** 开始时间 */
    private Date operateDate;
    /** 结束时间 */
    private Date timeout;
    private String params;
    private String resultParams;
    private String exception;
}
