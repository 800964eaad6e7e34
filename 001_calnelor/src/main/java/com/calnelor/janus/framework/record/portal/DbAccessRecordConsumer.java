/*
 * Drains batched access records forever and writes them through the record service. Once a save
 * error mentions "exist", it switches for good to logging records as JSON. noticeException
 * separately counts successes and failures and sends at most one email alert per five minutes for
 * a failing record.
 */
package com.calnelor.janus.framework.record.portal;

import com.calnelor.apollo.utils.JacksonUtil;
import com.calnelor.janus.config.core.monitor.JanusUploader;
import com.calnelor.janus.config.core.monitor.param.MonitorParam;
import com.calnelor.janus.framework.record.cache.AccessRecordCache;
import com.calnelor.janus.framework.record.domain.AccessRecord;
import com.calnelor.janus.framework.record.service.AccessRecordService;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DbAccessRecordConsumer implements AccessRecordConsumer {
    private static final Logger log = LoggerFactory.getLogger(DbAccessRecordConsumer.class);

    @Autowired
    private AccessRecordService accessRecordService;

    /**
     * Static, so a switch to log-only mode affects every instance and is never reset.
     */
    private static boolean tableExist = true;

    @Autowired
    private JanusUploader janusUploader;

    @Override
    public void consumeAccessRecord() {
        while (true) {
            List<AccessRecord> records = null;
            try {
                // takeBatch may be interrupted; the interrupt is swallowed and the loop keeps
                // consuming.
                records = AccessRecordCache.takeBatch();
                if (CollectionUtils.isEmpty(records)) {
                    continue;
                }
                if (tableExist) {
                    accessRecordService.saveBatch(records);
                } else {
                    String recordStr = JacksonUtil.getInstance().toJson(records);
                    log.info(recordStr);
                }
            } catch (InterruptedException ie) {
                // 中断后继续消费
            } catch (Throwable tr) {
                // Any save error whose message contains "exist" turns off saving for all later
                // batches. The error is logged either way.
                if (tr.getMessage() != null && tr.getMessage().contains("exist")) {
                    tableExist = false;
                }
                log.error("saveBatch  AccessRecord error", tr);
            }
        }
    }

    long lastSendTime = 0;
    long successCount = 0l;
    long failedCount = 0l;

    public void noticeException(AccessRecord record){
        if(record.getStatus() != 200){
            failedCount++;
        }else{
            successCount++;
        }
        // 5*60*1000 ms is five minutes. Within that window after an alert, counts keep
        // accumulating and nothing is sent. While lastSendTime is still 0, the first call is never
        // held back.
        if(lastSendTime > 0 && System.currentTimeMillis()-lastSendTime < 5*60*1000){
            return;
        }

        if(failedCount > 0) {
            // An alert needs at least one failure since the last reset and a non-blank action. It
            // reports this record's action and status.
            if(StringUtils.isNotBlank(record.getAction())){
                MonitorParam monitorParam = new MonitorParam();
                monitorParam.setDataType("http");
                monitorParam.setNoticeType("email");
                monitorParam.setNoticeContent(String.format("projectName 接口[%s]异常，状态码:%d",record.getAction(), record.getStatus()));
                monitorParam.setSubject("接口异常");
                monitorParam.setObjectId(record.getAction());
                monitorParam.setMonitorType("service");
                monitorParam.setIndicator("service_error");
                janusUploader.uploadMonitor(monitorParam);
                lastSendTime = System.currentTimeMillis();
            }
        }
        // Counters reset after every call that gets past the throttle, whether or not an alert
        // went out.
        successCount = 0l;
        failedCount = 0;

    }
}
