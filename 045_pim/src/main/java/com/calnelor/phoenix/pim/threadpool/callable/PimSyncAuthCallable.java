/*
 * Processes one synced invoice request on a pool thread, under a per-invoice distributed lock
 * keyed by invoice code and number. call takes the lock and lets PimSyncAuthService.handle do the
 * work. On success it looks up the invoice's sync operation type and submits a
 * PimSyncTriggerCallable to the level-2 custom pool for follow-up work. On any exception it writes
 * a truncated remark and status 2 onto the request entity. The finally block releases the lock and
 * increases the request's running count, so the count rises once per call whatever the outcome.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.google.common.collect.Maps;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncAuthRequest;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.service.PimSyncAuthService;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;

import java.util.UUID;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PimSyncAuthCallable implements Callable<Boolean> {
    private Logger logger = LoggerFactory.getLogger(PimSyncAuthCallable.class);

    /**
     * Passed unchanged to handle; this class reads it nowhere else.
     */
    private boolean isMakeUp;
    private PimInvoiceInReqEntity reqEntity;
    private MsPimInvoiceSyncAuthRequest authRequest;

    private PimSyncAuthService pimSyncAuthService;
    private PimRedisUtil pimRedisUtil;
    private PimSyncCommonService pimSyncCommonService;
    /**
     * dataType, taskId and customerNo are only forwarded to the trigger callable.
     */
    private String dataType;
    private String taskId;
    private String customerNo;

    public PimSyncAuthCallable(boolean isMakeUp, PimInvoiceInReqEntity reqEntity,
                               MsPimInvoiceSyncAuthRequest authRequest, PimSyncAuthService pimSyncAuthService,
                               PimRedisUtil pimRedisUtil, PimSyncCommonService pimSyncCommonService,
                               String dataType, String taskId, String customerNo) {
        this.isMakeUp = isMakeUp;
        this.reqEntity = reqEntity;
        this.authRequest = authRequest;

        this.pimSyncAuthService = pimSyncAuthService;
        this.pimRedisUtil = pimRedisUtil;
        this.taskId = taskId;
        this.customerNo = customerNo;

        this.pimSyncCommonService = pimSyncCommonService;
        this.dataType = dataType;
    }

    @Override
    public Boolean call() {
        // Starts true, so a call that cannot get the lock, or throws before handle returns, still
        // reports true.
        boolean isSuccess = true;
        logger.info("通过线程池处理国税底账档同步信息执行开始,reqEntity:{}", reqEntity);
        //获取一张发票的分布式锁
        String lockKey = pimRedisUtil.getInvoiceLockKey(reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
        // A fresh UUID for each call, given to both the acquire and the release calls.
        String lockValue = UUID.randomUUID().toString();
        try {
            // The sync callables differ here only in the fourth argument (5 here, 4, 8 and 7 in
            // the others); all pass 1000 * 60 = 60000 and 5000L.
            if (pimRedisUtil.tryGetDistributedLock(lockKey, lockValue,
                    1000 * 60, 5, 5000L)) {
                logger.info("获取分布式锁成功，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                //业务处理
                isSuccess = pimSyncAuthService.handle(reqEntity, authRequest, isMakeUp);
                //处理成功后主动触发发票合并等后续处理
                if (isSuccess) {
                    String invoiceCode = reqEntity.getInvoiceCode();
                    String invoiceNo = reqEntity.getInvoiceNo();
                    PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqEntity.getReqFrom(),
                            invoiceCode, invoiceNo);
                    // The auth path passes no match map (null) but forwards its dataType, taskId
                    // and customerNo, with a new empty header map.
                    Callable<Boolean> triggerCallable = new PimSyncTriggerCallable(syncOpType.getOpInvoiceId(),
                            pimSyncCommonService, reqEntity.getReqFrom(), null, dataType, taskId, customerNo,
                            Maps.newHashMap());
                    //提交线程分配合并等服务,层级2
                    ThreadPoolManager.submitCustomL2(triggerCallable);
                }
            } else {
                logger.info("获取分布式锁失败，lockKey[{}],lockValue[{}]", lockKey, lockValue);
            }
        } catch (Exception e) {
            logger.error("获取分布式锁或业务处理异常", e);
            // Long messages are cut: a 120-character message keeps its first 80. A null message
            // stays null, and string concatenation writes the text null into the remark.
            String errorMsg = e.getMessage();
            if (errorMsg != null && errorMsg.length() > 80) {
                errorMsg = errorMsg.substring(0, 80);
            }
            reqEntity.setProcessRemark("获取分布式锁或业务处理异常:" + errorMsg);
            reqEntity.setProcessStatus(2);
        } finally {
            //分布式锁释放
            pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
            //无论请求处理结果如何，当前累计数增加
            pimSyncCommonService.increaseInReqCurrentNum(reqEntity);
        }
        // Reached after finally has released the lock and raised the count; an exception thrown
        // after handle returned true leaves isSuccess true.
        return isSuccess;
    }
}
