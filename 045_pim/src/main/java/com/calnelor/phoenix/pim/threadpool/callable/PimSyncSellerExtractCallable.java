/*
 * Applies one seller collaborative extract sync record to its invoice on a pool thread, under a
 * distributed lock keyed by invoice code and number. PimSyncSellerExtractService.handle does the
 * work. On success the sync operation type is looked up, the extract's main invoice data is
 * matched against the stored invoice, and a PimSyncTriggerCallable carrying that match map is
 * queued on the level-2 pool. Failures are recorded on the request entity as a remark cut to 80
 * characters, plus status 2. The lock release and the request-count increase happen in finally,
 * and the run time is logged at the end.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.google.common.collect.Maps;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerExtractRequest;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.service.PimSyncSellerExtractService;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PimSyncSellerExtractCallable implements Callable<Boolean> {
    private Logger logger = LoggerFactory.getLogger(PimSyncSellerExtractCallable.class);
    /**
     * Passed unchanged to handle.
     */
    private boolean isMakeUp;
    private PimInvoiceInReqEntity reqEntity;
    private MsPimInvoiceSyncSellerExtractRequest sellerExtractRequest;

    private PimSyncSellerExtractService pimSyncSellerExtractService;
    private PimRedisUtil pimRedisUtil;
    private PimSyncCommonService pimSyncCommonService;

    public PimSyncSellerExtractCallable(boolean isMakeUp, PimInvoiceInReqEntity reqEntity,
                                        MsPimInvoiceSyncSellerExtractRequest sellerExtractRequest,
                                        PimSyncSellerExtractService pimSyncSellerExtractService,
                                        PimRedisUtil pimRedisUtil, PimSyncCommonService pimSyncCommonService) {
        this.isMakeUp = isMakeUp;
        this.reqEntity = reqEntity;
        this.sellerExtractRequest = sellerExtractRequest;

        this.pimSyncSellerExtractService = pimSyncSellerExtractService;
        this.pimRedisUtil = pimRedisUtil;
        this.pimSyncCommonService = pimSyncCommonService;
    }

    @Override
    public Boolean call() {
        boolean isSuccess = true;
        // Start time for the costTime logged at the end, which includes waiting for the lock.
        long startTime = System.currentTimeMillis();
        logger.info("通过线程池处理销方协同抽取档同步信息执行开始,reqEntity:{}", reqEntity);
        //获取一张发票的分布式锁
        String lockKey = pimRedisUtil.getInvoiceLockKey(reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
        // Random for each call; the same value is later given to releaseDistributedLock.
        String lockValue = UUID.randomUUID().toString();
        try {
            // Uses 7 as the fourth argument; the other values match the sibling callables.
            if (pimRedisUtil.tryGetDistributedLock(lockKey, lockValue,
                    1000 * 60, 7, 5000L)) {
                logger.info("获取分布式锁成功，lockKey[{}],lockValue[{}]", lockKey, lockValue);
                // Only a true result leads on to matching and the trigger.
                isSuccess = pimSyncSellerExtractService.handle(reqEntity, sellerExtractRequest, isMakeUp);
                //处理成功后主动触发发票合并等后续处理
                if (isSuccess) {
                    String invoiceCode = reqEntity.getInvoiceCode();
                    String invoiceNo = reqEntity.getInvoiceNo();
                    PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqEntity.getReqFrom(),
                            invoiceCode, invoiceNo);
                    //检查抽取数据与发票的匹配情况
                    Map<String, Object> matchMap = pimSyncSellerExtractService.
                            checkExtractMatch(syncOpType.getInvoiceEntity(), sellerExtractRequest.getInvoiceMain());
                    // The trigger takes the op type's invoice id rather than the request's code
                    // and number, plus the match map and empty strings.
                    Callable<Boolean> triggerCallable = new PimSyncTriggerCallable(syncOpType.getOpInvoiceId(),
                            pimSyncCommonService, reqEntity.getReqFrom(), matchMap, "",
                            "", "", Maps.newHashMap());
                    //提交线程分配合并等服务
                    ThreadPoolManager.submitCustomL2(triggerCallable);
                }
            } else {
                logger.info("获取分布式锁失败，lockKey[{}],lockValue[{}]", lockKey, lockValue);
            }
        } catch (Exception e) {
            logger.error("获取分布式锁或业务处理异常", e);
            String errorMsg = e.getMessage();
            // An 81-character message loses its last character; a message of exactly 80 is
            // unchanged.
            if (errorMsg != null && errorMsg.length() > 80) {
                errorMsg = errorMsg.substring(0, 80);
            }
            reqEntity.setProcessRemark("获取分布式锁或业务处理异常:" + errorMsg);
            // Status 2 and the remark are set on the entity object, which increaseInReqCurrentNum
            // then receives in finally.
            reqEntity.setProcessStatus(2);
        } finally {
            //分布式锁释放
            pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
            logger.info("分布式锁释放结束，lockKey[{}],lockValue[{}]", lockKey, lockValue);
            //无论请求处理结果如何，当前累计数增加
            pimSyncCommonService.increaseInReqCurrentNum(reqEntity);
        }
        // isSuccess is also true when the lock was not obtained or an exception came before handle
        // finished.
        logger.info("通过线程池处理销方协同抽取档同步信息执行完毕，执行结果：isSuccess[{}],costTime[{}]", isSuccess, System.currentTimeMillis() - startTime);
        return isSuccess;
    }

}
