/*
 * Every hour, checks how much disk the connected database schema uses. When data size plus index
 * size exceeds a configured threshold, it sends an email alert through the monitor uploader.
 * Collaborators arrive through setters. If no uploader was injected, one is fetched from the
 * Spring context on the first alert.
 */
package com.calnelor.janus.framework.monitor;

import com.calnelor.janus.config.core.config.HttpConfig;
import com.calnelor.janus.config.core.monitor.JanusUploader;
import com.calnelor.janus.config.core.monitor.param.MonitorParam;
import com.calnelor.janus.config.core.util.SpringContextUtils;
import com.calnelor.janus.db.manager.common.JdbcUrlUtil;
import com.calnelor.janus.db.manager.service.DataTableService;

import java.sql.Connection;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.collections.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;

public class DbDiskMonitor {
    private static final Logger log = LoggerFactory.getLogger(DbDiskMonitor.class);

    private JanusUploader monitorUploader;
    private DataTableService dataTableService;
    private HttpConfig httpConfig;
    private DataSource dataSource;

    /**
     * Spring cron fields start with seconds, so this runs at second 0 of minute 51 in every hour.
     */
    @Scheduled(cron = "0 51 * * * ?")
    public void checkSchemaDisck(){
        // Without a data source or a threshold the check is skipped and only an error is logged.
        if (dataSource != null && httpConfig.getSchemaMonitorSize() != null) {
            // Try-with-resources closes the connection after use, also when the query throws.
            try (Connection connection = dataSource.getConnection()) {
                // The schema name comes from the JDBC URL of the live connection, not from
                // separate configuration.
                String schema = JdbcUrlUtil.findDbNameFromUrl(connection.getMetaData().getURL());
                Map<String,Integer> schemaSizeMap = dataTableService.queryschemalSize(schema);
                if (MapUtils.isNotEmpty(schemaSizeMap)) {
                    // Both keys must be present, because a missing one makes unboxing throw, which
                    // the catch below logs. E.g. dataSize 700 plus indexSize 400 gives 1100, which
                    // alerts for a threshold of 1000 but not for 1100, since the test is strictly
                    // greater.
                    Integer total = schemaSizeMap.get("dataSize") + schemaSizeMap.get("indexSize");
                    if (total > httpConfig.getSchemaMonitorSize()) {
                        MonitorParam monitorParam = new MonitorParam();
                        monitorParam.setDataType("http");
                        monitorParam.setMonitorType("system");
                        monitorParam.setNoticeType("email");
                        monitorParam.setNoticeContent(String.format("projectName 数据库[%s]磁盘已使用%dM [dataSize:%dM,indexSize:%dM] 超过阈值%dM",schema,
                                total,
                                schemaSizeMap.get("dataSize"),
                                schemaSizeMap.get("indexSize"),
                                httpConfig.getSchemaMonitorSize()));
                        monitorParam.setIndicator("diskMonitor");
                        monitorParam.setSubject("数据库磁盘告警");
                        // The Spring context lookup happens only when no uploader was injected,
                        // and the result is kept in the field for later runs.
                        if (monitorUploader == null) {
                            monitorUploader = (JanusUploader) SpringContextUtils.getBean(JanusUploader.class);
                        }
                        monitorUploader.uploadMonitor(monitorParam);
                    }
                }

            } catch (Exception e) {
                // Only the exception message is logged, and the scheduled method returns normally,
                // so later runs still happen.
                log.error("获取schema 占用磁盘大小异常:{}",e.getLocalizedMessage());
            }
        }else {
            log.error("数据源或无监控schema磁盘阈值");
        }
    }

    /**
     * Leaving this unset defers to the lookup in the scheduled check.
     */
    public void setMonitorUploader(JanusUploader monitorUploader) {
        this.monitorUploader = monitorUploader;
    }


    public void setDataTableService(DataTableService dataTableService) {
        this.dataTableService = dataTableService;
    }

    public void setHttpConfig(HttpConfig httpConfig) {
        this.httpConfig = httpConfig;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }
}
