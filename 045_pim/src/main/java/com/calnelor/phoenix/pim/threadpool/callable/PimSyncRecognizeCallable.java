/*
 * Handles one image-recognition sync request on a pool thread, holding a per-invoice distributed
 * lock built from the invoice code and number while PimSyncRecognizeService.handle runs. On
 * success it resolves the sync operation type and checks how the recognized data matches the
 * stored invoice. It then records the recognized business tag on the target invoice and submits a
 * PimSyncTriggerCallable to the level-2 pool with the match map and headers. Exceptions are caught
 * and written to the request entity as a truncated remark with status 2. The lock release and the
 * request-count increase run in finally, and start and end are logged with the message id and
 * elapsed time.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncRecognizeRequest;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.service.PimBusinessTagService;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.service.PimSyncRecognizeService;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PimSyncRecognizeCallable implements Callable<Boolean> {
    private Logger logger = LoggerFactory.getLogger(PimSyncRecognizeCallable.class);
    private boolean isMakeUp;
    private PimInvoiceInReqEntity reqEntity;
    private MsPimInvoiceSyncRecognizeRequest recognizeRequest;
    private PimSyncRecognizeService pimSyncRecognizeService;
    private PimRedisUtil pimRedisUtil;
    private PimSyncCommonService pimSyncCommonService;
    private PimBusinessTagService pimBusinessTagService;
    /**
     * Forwarded both to handle and to the trigger callable; this class never reads its entries.
     */
    private Map<String, Object> headers;

    public PimSyncRecognizeCallable(boolean isMakeUp, PimInvoiceInReqEntity reqEntity,
                                    MsPimInvoiceSyncRecognizeRequest recognizeRequest,
                                    PimSyncRecognizeService pimSyncRecognizeService,
                                    PimRedisUtil pimRedisUtil, PimSyncCommonService pimSyncCommonService,
                                    PimBusinessTagService pimBusinessTagService, Map<String, Object> headers) {
        this.isMakeUp = isMakeUp;
        this.reqEntity = reqEntity;
        this.recognizeRequest = recognizeRequest;
        this.pimSyncRecognizeService = pimSyncRecognizeService;
        this.pimRedisUtil = pimRedisUtil;
        this.pimSyncCommonService = pimSyncCommonService;
        this.pimBusinessTagService = pimBusinessTagService;
        this.headers = headers;
    }

    @Override
    public Boolean call() {
        boolean isSuccess = true;
        // Taken before locking, so the final costTime covers waiting for the lock as well as
        // processing.
        long startTime = System.currentTimeMillis();
        Long msgId = recognizeRequest.getMsgId();
        logger.info("影像识别来源消息id:{},通过线程池处理影像识别档同步信息执行开始startTime:{}", msgId, startTime);
        //获取一张发票的分布式锁
        String lockKey = pimRedisUtil.getInvoiceLockKey(reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
        String lockValue = UUID.randomUUID().toString();
        try {
            // Passes 4 as the fourth argument where the auth callable passes 5; the other values
            // match.
            if (pimRedisUtil.tryGetDistributedLock(lockKey, lockValue,
                    1000 * 60, 4, 5000L)) {
                //具体业务处理逻辑
                logger.info("影像识别来源消息id:{},获取分布式锁成功", msgId);
                // A false result skips the match check, the tag update and the trigger, and is
                // returned as is.
                isSuccess = pimSyncRecognizeService.handle(reqEntity, recognizeRequest, isMakeUp, headers);
                if (isSuccess) {
                    PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqEntity.getReqFrom(),
                            reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
                    //检查识别数据与发票的匹配情况
                    Map<String, Object> matchMap = pimSyncRecognizeService.
                            checkRecogMatch(syncOpType.getInvoiceEntity(), recognizeRequest);
                    // Tags the invoice id taken from the op type with the business tag of the
                    // recognized main invoice data, before the trigger is queued.
                    pimBusinessTagService.setRecogBusinessTag(syncOpType.getOpInvoiceId(), recognizeRequest.getInvoiceMain().getBusinessTag());
                    //主动触发对应发票的后续处理
                    Callable<Boolean> triggerCallable = new PimSyncTriggerCallable(syncOpType.getOpInvoiceId(),
                            pimSyncCommonService, reqEntity.getReqFrom(), matchMap, "",
                            "", "", headers);
                    //提交线程分配合并等服务,层级2
                    ThreadPoolManager.submitCustomL2(triggerCallable);
                }
            } else {
                logger.info("影像识别来源消息id:{},获取分布式锁失败", msgId);
            }
        } catch (Exception e) {
            logger.error("影像识别来源消息id:{},获取分布式锁或业务处理异常:{}", msgId, e);
            // Keeps at most 80 characters, for example a 200-character message becomes its first
            // 80.
            String errorMsg = e.getMessage();
            if (errorMsg != null && errorMsg.length() > 80) {
                errorMsg = errorMsg.substring(0, 80);
            }
            reqEntity.setProcessRemark("获取分布式锁或业务处理异常:" + errorMsg);
            reqEntity.setProcessStatus(2);
        } finally {
            //分布式锁释放
            pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
            // Logged inside finally, so it appears even when handle threw.
            logger.info("影像识别来源消息id:{},分布式锁释放结束", msgId);
            //无论请求处理结果如何，当前累计数增加
            pimSyncCommonService.increaseInReqCurrentNum(reqEntity);
        }
        // costTime counts from startTime, which was set before the lock was requested.
        logger.info("影像识别来源消息id:{},通过线程池处理影像识别档同步信息执行完毕,执行结果:{},costTime:{}",
                msgId, isSuccess, (System.currentTimeMillis() - startTime));
        return isSuccess;
    }
}
