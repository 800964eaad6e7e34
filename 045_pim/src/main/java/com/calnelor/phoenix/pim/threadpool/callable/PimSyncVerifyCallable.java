package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.bean.PimSyncOpType;
import com.calnelor.phoenix.pim.client.model.MsPimInvoiceSyncVerifyRequest;
import com.calnelor.phoenix.pim.common.util.PimRedisUtil;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceInReqEntity;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.service.PimSyncVerifyService;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 国税验真档同步：加锁处理，成功后触发后续处理
 */
public class PimSyncVerifyCallable implements Callable<Boolean> {
    private Logger logger = LoggerFactory.getLogger(PimSyncVerifyCallable.class);

    private boolean isMakeUp;
    private PimInvoiceInReqEntity reqEntity;
    private MsPimInvoiceSyncVerifyRequest verifyRequest;
    private PimSyncVerifyService pimSyncVerifyService;
    private PimRedisUtil pimRedisUtil;
    private PimSyncCommonService pimSyncCommonService;
    private String taskId;
    private String customerNo;
    private Integer verifyOrig;

    public PimSyncVerifyCallable(boolean isMakeUp, PimInvoiceInReqEntity reqEntity,
                                 MsPimInvoiceSyncVerifyRequest verifyRequest, PimSyncVerifyService pimSyncVerifyService,
                                 PimRedisUtil pimRedisUtil, PimSyncCommonService pimSyncCommonService,
                                 String taskId, String customerNo, Integer verifyOrig) {
        this.isMakeUp = isMakeUp;
        this.reqEntity = reqEntity;
        this.verifyRequest = verifyRequest;
        this.pimSyncVerifyService = pimSyncVerifyService;
        this.pimRedisUtil = pimRedisUtil;
        this.pimSyncCommonService = pimSyncCommonService;
        this.taskId = taskId;
        this.customerNo = customerNo;
        this.verifyOrig = verifyOrig;
    }

    @Override
    public Boolean call() {
        boolean isSuccess = true;
        logger.info("通过线程池处理国税验真档同步信息执行开始,reqEntity:{}", reqEntity);
        String lockKey = pimRedisUtil.getInvoiceLockKey(reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
        String lockValue = UUID.randomUUID().toString();
        try {
            if (pimRedisUtil.tryGetDistributedLock(lockKey, lockValue, 1000 * 60, 5, 5000L)) {
                //验真前的发票，用于比对
                PimSyncOpType before = pimSyncCommonService.getSyncOpType(reqEntity.getReqFrom(),
                        reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
                isSuccess = pimSyncVerifyService.handle(reqEntity, verifyRequest, isMakeUp);
                if (isSuccess) {
                    PimSyncOpType syncOpType = pimSyncCommonService.getSyncOpType(reqEntity.getReqFrom(),
                            reqEntity.getInvoiceCode(), reqEntity.getInvoiceNo());
                    Map<String, Object> matchMap = pimSyncVerifyService.checkVerifyMatch(before.getInvoiceEntity(),
                            verifyRequest.getInvoiceMain());
                    Callable<Boolean> triggerCallable = new PimSyncTriggerCallable(syncOpType.getOpInvoiceId(),
                            pimSyncCommonService, reqEntity.getReqFrom(), matchMap, "", taskId, customerNo,
                            verifyRequest.getInvoiceMain().getVeriUserId(), verifyOrig);
                    ThreadPoolManager.submitCustomL2(triggerCallable);
                }
            } else {
                logger.info("获取分布式锁失败，lockKey[{}],lockValue[{}]", lockKey, lockValue);
            }
        } catch (Exception e) {
            logger.error("获取分布式锁或业务处理异常", e);
            String errorMsg = e.getMessage();
            if (errorMsg != null && errorMsg.length() > 80) {
                errorMsg = errorMsg.substring(0, 80);
            }
            reqEntity.setProcessRemark("获取分布式锁或业务处理异常:" + errorMsg);
            reqEntity.setProcessStatus(2);
        } finally {
            pimRedisUtil.releaseDistributedLock(lockKey, lockValue);
            pimSyncCommonService.increaseInReqCurrentNum(reqEntity);
        }
        return isSuccess;
    }
}
