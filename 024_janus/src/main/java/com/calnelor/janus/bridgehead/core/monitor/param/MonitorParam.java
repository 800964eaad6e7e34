/*
 * Carries the settings of one monitor or notice, ignoring unknown JSON properties when Jackson
 * reads it. The constants give string values for monitorType, dataType and noticeType, but those
 * fields accept any string.
 */
package com.calnelor.janus.bridgehead.core.monitor.param;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class MonitorParam {

    public static final String MONITOR_TYPE_SYS = "system";
    public static final String MONITOR_TYPE_SERVICE = "service";

    public static final String DATA_TYPE_TCP = "tcp";
    public static final String DATA_TYPE_HTTP = "http";

    public static final String NOTICE_TYPE_DD = "dd";
    public static final String NOTICE_TYPE_EMAIL = "email";

    private Integer monitorIdType = 0;

    private String monitorType;

    private String objectType;

    private String code;

    private String objectId;

    private String providerNo;

    private String projectId;

    private String noticeStatus = "1";

    private String noticeContent;

    private String noticeType;

    private String acceptor;

    private String indicator;

    /**
     * When the JSON has no dataType, Jackson leaves this initializer in place, so such a request
     * reads as tcp.
     */
    private String dataType = DATA_TYPE_TCP;

    private String monitorId;

    private String subject;

}
