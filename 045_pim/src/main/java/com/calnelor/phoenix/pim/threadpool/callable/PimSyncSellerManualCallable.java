/*
 * Runs one seller manual back-fill sync request on a pool thread while holding a Redis-keyed lock
 * for that invoice code and number. Under the lock it calls the seller manual service's handle
 * method. If that succeeds, it resolves the sync operation type, builds a match map from the
 * request's invoice main data, and hands the follow-up triggers to a PimSyncTriggerCallable on the
 * L2 pool without waiting for it. On every path the lock is released with the same random value
 * and the request's current count is increased.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.google.common.collect.Maps;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerManualRequest;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.service.PimSyncSellerManualService;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* Description: 销项协同手工回填档同步Callable
*
**/
public class PimSyncSellerManualCallable implements Callable<Boolean> {

    private Logger logger = LoggerFactory.getLogger(PimSyncSellerManualCallable.class);

    /**
     * Passed unchanged to the service's handle call as its make-up flag.
     */
    private boolean isMakeUp;

    private PimInvoiceInReqEntity reqEntity;

    private MsPimInvoiceSyncSellerManualRequest sellerManualRequest;

    private PimSyncSellerManualService pimSyncSellerManualService;

    private PimRedisUtil pimRedisUtil;

    private PimSyncCommonService pimSyncCommonService;

    public PimSyncSellerManualCallable(boolean isMakeUp, PimInvoiceInReqEntity reqEntity,
                                       MsPimInvoiceSyncSellerManualRequest sellerManualRequest,
                                       PimSyncSellerManualService pimSyncSellerManualService,
                                       PimRedisUtil pimRedisUtil,
                                       PimSyncCommonService pimSyncCommonService) {
        this.isMakeUp = isMakeUp;
        this.reqEntity = reqEntity;
        this.sellerManualRequest = sellerManualRequest;
        this.pimSyncSellerManualService = pimSyncSellerManualService;
        this.pimRedisUtil = pimRedisUtil;
        this.pimSyncCommonService = pimSyncCommonService;
    }

    @Override
    public Boolean call() {

        boolean isSuccess = true;
        long startTime = System.currentTimeMillis();
        logger.info("通过线程池处理销方协同手工回填档同步信息执行开始,reqEntity:{}", reqEntity);
        // The key is built from invoice code and number, so requests for the same invoice contend
        // for one lock while different invoices use different keys.
        String lockKey = pimRedisUtil.getInvoiceLockKey(reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
        // A fresh random value per call identifies this holder; the release in finally passes this
        // same value.
        String lockValue = UUID.randomUUID().toString();
        try {
            //获取分布式锁
            if (pimRedisUtil.tryGetDistributedLock(lockKey, lockValue, 60 * 1000,
                    3, 5000L)) {
                logger.info("获取分布式锁成功，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                // isSuccess takes the handle result, and only true leads on into the trigger work.
                isSuccess = pimSyncSellerManualService.handle(reqEntity, sellerManualRequest, isMakeUp);
                if (isSuccess) {
                    //业务处理成功，继续执行PIM触发逻辑
                    String invoiceCode = reqEntity.getInvoiceCode();
                    String invoiceNo = reqEntity.getInvoiceNo();
                    PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqEntity.getReqFrom(),
                            invoiceCode, invoiceNo);
                    // The stored invoice found by getSyncOpType is checked against the invoice
                    // main of the incoming request, and the resulting map is carried into the
                    // trigger callable for its matching step.
                    Map<String,Object> matchMap=pimSyncSellerManualService.checkManualMatch(syncOpType.getInvoiceEntity(),sellerManualRequest.getInvoiceMain());
                    //业务触发处理
                    Callable<Boolean> triggerCallable = new PimSyncTriggerCallable(syncOpType.getOpInvoiceId(),
                            pimSyncCommonService, reqEntity.getReqFrom().intValue(),matchMap,"","",
                            "", Maps.newHashMap());
                    // Submitted without waiting, so the trigger outcome never changes this call's
                    // return value; dataType, taskId and customerNo go in as empty strings and
                    // headers as an empty map, so the trigger's external-recognition step finds no
                    // data source and skips.
                    ThreadPoolManager.submitCustomL2(triggerCallable);
                }
            } else {
                logger.info("获取分布式锁失败，lockKey[{}],lockValue[{}]", lockKey, lockValue);
            }
        } catch (Exception e) {
            logger.error("获取分布式锁或业务处理异常", e);
            String errorMsg = e.getMessage();
            // Messages over 80 characters are cut to their first 80, e.g. a 120-character message
            // keeps characters 0 to 79; a null message stays null and string concatenation appends
            // it as the text null.
            if (errorMsg != null && errorMsg.length() > 80) {
                errorMsg = errorMsg.substring(0, 80);
            }
            reqEntity.setProcessRemark("获取分布式锁或业务处理异常:" + errorMsg);
            // Remark and status are set on the entity object itself, the same object that
            // increaseInReqCurrentNum receives in finally.
            reqEntity.setProcessStatus(2);
        } finally {
            //释放自己获取到的分布式锁，避免误删
            pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
            logger.info("分布式锁释放结束，lockKey[{}],lockValue[{}]", lockKey, lockValue);
            // Runs after every outcome, including a lock miss and an exception, so each request
            // reaching this callable is counted once.
            pimSyncCommonService.increaseInReqCurrentNum(reqEntity);
        }

        logger.info("***********通过线程池处理销方协同手工回填档同步信息执行完毕，执行结果：" +
                "isSuccess[{}],costTime[{}]", isSuccess, (System.currentTimeMillis() - startTime));
        return isSuccess;
    }

}
