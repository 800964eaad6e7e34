/*
 * Processes one seller-direct invoicing MQ sync message on a pool thread, serialized per invoice
 * by a distributed lock keyed on invoice code and number. While the lock is held,
 * PimSyncSellerDirectService.handle applies the message. On success the invoice's sync operation
 * type is looked up, the direct data's main invoice is checked against the stored invoice, and the
 * resulting match map goes with a PimSyncTriggerCallable to the level-2 pool. Exceptions mark the
 * request entity with a truncated remark and status 2. The finally block releases the lock and
 * increases the request's running count, and each stage is logged with the message id.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.google.common.collect.Maps;
import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncSellerDirectRequest;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.service.PimSyncSellerDirectService;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PimSyncSellerDirectCallable implements Callable<Boolean> {
    private Logger logger = LoggerFactory.getLogger(PimSyncSellerDirectCallable.class);
    /**
     * Passed unchanged to handle.
     */
    private boolean isMakeUp;
    private PimInvoiceInReqEntity reqEntity;
    private MsPimInvoiceSyncSellerDirectRequest sellerDirectRequest;

    private PimSyncSellerDirectService pimSyncSellerDirectService;
    private PimRedisUtil pimRedisUtil;
    private PimSyncCommonService pimSyncCommonService;

    public PimSyncSellerDirectCallable(boolean isMakeUp, PimInvoiceInReqEntity reqEntity,
                                       MsPimInvoiceSyncSellerDirectRequest sellerDirectRequest,
                                       PimSyncSellerDirectService pimSyncSellerDirectService,
                                       PimRedisUtil pimRedisUtil, PimSyncCommonService pimSyncCommonService) {
        this.isMakeUp = isMakeUp;
        this.reqEntity = reqEntity;
        this.sellerDirectRequest = sellerDirectRequest;

        this.pimSyncSellerDirectService = pimSyncSellerDirectService;
        this.pimRedisUtil = pimRedisUtil;
        this.pimSyncCommonService = pimSyncCommonService;
    }

    @Override
    public Boolean call() {
        // Stays true when the lock cannot be obtained, so that case returns true just as a success
        // does.
        boolean isSuccess = true;
        logger.info("通过线程池处理销方直连开票MQ同步消息开始,msgId:{}", sellerDirectRequest.getMsgId());
        //获取一张发票的分布式锁
        String lockKey = pimRedisUtil.getInvoiceLockKey(reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
        // Unique for each call and logged with the key, so the acquire and release log lines of
        // one run can be paired.
        String lockValue = UUID.randomUUID().toString();
        try {
            // Passes 8 as the fourth argument, the largest among the sync callables; 1000 * 60 is
            // 60000.
            if (pimRedisUtil.tryGetDistributedLock(lockKey, lockValue,
                    1000 * 60, 8, 5000L)) {
                logger.info("通过线程池处理销方直连开票MQ同步消息,msgId:{},获取分布式锁成功,lockKey:{},lockValue:{}",
                        sellerDirectRequest.getMsgId(), lockKey, lockValue);
                isSuccess = pimSyncSellerDirectService.handle(reqEntity, sellerDirectRequest, isMakeUp);
                //处理成功后主动触发发票合并等后续处理
                if (isSuccess) {
                    String invoiceCode = reqEntity.getInvoiceCode();
                    String invoiceNo = reqEntity.getInvoiceNo();
                    PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqEntity.getReqFrom(),
                            invoiceCode, invoiceNo);
                    //检查直连数据与发票的匹配情况
                    Map<String, Object> matchMap = pimSyncSellerDirectService.
                            checkDirectMatch(syncOpType.getInvoiceEntity(), sellerDirectRequest.getInvoiceMain());
                    // Unlike the auth path, the trigger gets the match map, empty strings for
                    // dataType, taskId and customerNo, and a new empty header map.
                    Callable<Boolean> triggerCallable = new PimSyncTriggerCallable(syncOpType.getOpInvoiceId(),
                            pimSyncCommonService, reqEntity.getReqFrom(), matchMap, "",
                            "", "", Maps.newHashMap());
                    //提交线程分配合并等服务,层级2
                    ThreadPoolManager.submitCustomL2(triggerCallable);
                }
            } else {
                logger.info("通过线程池处理销方直连开票MQ同步消息,msgId:{},获取分布式锁失败,lockKey:{},lockValue:{}",
                        sellerDirectRequest.getMsgId(), lockKey, lockValue);
            }
        } catch (Exception e) {
            logger.error("通过线程池处理销方直连开票MQ同步消息,msgId:{},获取分布式锁或业务处理异常:{}", sellerDirectRequest.getMsgId(), e);
            // The message is cut to 80 characters; a 50-character message is kept whole.
            String errorMsg = e.getMessage();
            if (errorMsg != null && errorMsg.length() > 80) {
                errorMsg = errorMsg.substring(0, 80);
            }
            // Only the entity object is changed here; that same object is then passed to
            // increaseInReqCurrentNum in finally.
            reqEntity.setProcessRemark("获取分布式锁或业务处理异常:" + errorMsg);
            reqEntity.setProcessStatus(2);
        } finally {
            //分布式锁释放
            pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
            logger.info("通过线程池处理销方直连开票MQ同步消息,msgId:{},分布式锁释放结束,lockKey:{},lockValue:{}",
                    sellerDirectRequest.getMsgId(), lockKey, lockValue);
            //无论请求处理结果如何，当前累计数增加
            pimSyncCommonService.increaseInReqCurrentNum(reqEntity);
        }
        // Logged after finally, so it appears only when call returns normally; isSuccess is also
        // true when the lock was not obtained.
        logger.info("通过线程池处理销方直连开票MQ同步消息结束,msgId:{},执行结果：isSuccess:{}", sellerDirectRequest.getMsgId(), isSuccess);
        return isSuccess;
    }

}
