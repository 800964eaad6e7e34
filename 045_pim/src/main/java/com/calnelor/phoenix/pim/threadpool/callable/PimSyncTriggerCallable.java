/*
 * Runs the chain of post-sync recalculations for one invoice id on a pool thread, then queues
 * distribution to the seller side. The invoice is loaded once and reloaded before several steps.
 * Each step sits in its own try/catch, so a failing step is logged and the next one still runs.
 * The origin code reqFrom decides which steps apply, the match map feeds the matching step, and
 * headers drive an optional external-recognition retreat. The last step submits a
 * PimToSellerDistributeCallable to the L1 pool and does not wait for it.
 */
package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.common.enums.PimOriginEnum;
import com.calnelor.phoenix.pim.common.enums.PimStatusEnum;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.pim.threadpool.ThreadPoolManager;
import com.calnelor.phoenix.tools.enums.BillTypeEnum;
import com.calnelor.phoenix.tools.enums.DataSourceEnum;
import com.calnelor.phoenix.tools.util.NullableUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* Description: PIM异步业务触发调用Callable
*
**/
public class PimSyncTriggerCallable implements Callable<Boolean> {

    private Logger logger = LoggerFactory.getLogger(PimSyncTriggerCallable.class);

    private Long invoiceId;

    private int reqFrom;

    private PimSyncCommonService pimSyncCommonService;

    private Map<String,Object> matchMap;

    private String dataType;

    private String taskId;

    private String customerNo;

    /**
     * Stays 0 when the headers constructor is used; it is passed to the compliance step.
     */
    private Long veriUserId = 0L;

    /**
     * Stays 0 unless the second constructor sets it; it is passed to the compliance step alongside
     * veriUserId.
     */
    private Integer verifyOrig = 0;

    /**
     * Only the first constructor sets headers; with the second it stays null, and the
     * external-recognition step checks for that before reading it.
     */
    private Map<String, Object> headers;

    public PimSyncTriggerCallable(Long invoiceId, PimSyncCommonService pimSyncCommonService,
                                  int reqFrom,Map<String,Object> matchMap,String dataType,String taskId,
                                  String customerNo,
                                  Map<String, Object> headers) {
        this.invoiceId = invoiceId;
        this.pimSyncCommonService = pimSyncCommonService;
        this.reqFrom = reqFrom;
        this.matchMap=matchMap;
        this.dataType = dataType;
        this.taskId = taskId;
        this.customerNo = customerNo;
        this.headers = headers;

    }

    /**
     * Variant that takes verifier id and verify origin instead of headers.
     */
    public PimSyncTriggerCallable(Long invoiceId, PimSyncCommonService pimSyncCommonService,
                                  int reqFrom, Map<String,Object> matchMap,String dataType,
                                  String taskId,String customerNo, Long veriUserId, Integer verifyOrig) {
        this.invoiceId = invoiceId;
        this.pimSyncCommonService = pimSyncCommonService;
        this.reqFrom = reqFrom;
        this.matchMap=matchMap;
        this.dataType = dataType;
        this.taskId = taskId;
        this.customerNo = customerNo;
        this.veriUserId = veriUserId;
        this.verifyOrig = verifyOrig;
    }

    @Override
    public Boolean call() {

        // Never reassigned below, so the method returns true whenever the initial load does not
        // throw.
        boolean isSuccess = true;
        long startTime = System.currentTimeMillis();
        // Loaded outside any try, so an exception here leaves call before any trigger runs.
        PimInvoiceMainEntity invoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
        logger.info("通过线程池处理异步业务触发执行开始,invoiceId:{}", invoiceId);

        try {
            //触发主信息税率计算
            pimSyncCommonService.triggerMainInvoiceTaxRate(invoiceId, invoiceEntity);
        } catch (Exception e) {
            logger.error("发票id:{},触发主信息税率计算异常:{}", invoiceId, e);
        }

        try {
            //触发认证状态计算
            pimSyncCommonService.triggerInvoiceAuthStatus(invoiceId, invoiceEntity);
        } catch (Exception e) {
            logger.error("发票id:{},触发认证状态计算异常:{}", invoiceId, e);
        }
        try {
            //触发获取购销方组织ID
            pimSyncCommonService.triggerInvoiceOrgInfo(invoiceId, invoiceEntity, customerNo);
        } catch (Exception e) {
            logger.error("发票id:{},触发获取购销方组织ID异常:{}", invoiceId, e);
        }

        try {
            // Reloaded by id so the supplier org step works on the record as stored after the
            // preceding triggers, not the copy read at the start.
            invoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
            //触发获取销方客商组织ID
            pimSyncCommonService.triggerInvoiceSupplierOrgId(invoiceId, invoiceEntity);
        } catch (Exception e) {
            logger.error("发票id:{},触发获取销方客商组织ID异常:{}", invoiceId, e);
        }

        try {
            // Blacklist tagging applies only to the VERIFY origin.
            if (PimOriginEnum.VERIFY.code().equals(reqFrom)) {
                //触发发票打黑名单标记
                pimSyncCommonService.triggerInvoiceBlackListTag(invoiceId);
            }
        } catch (Exception e) {
            logger.error("发票id:{},触发发票打黑名单标记异常:{}", invoiceId, e);
        }

        try {
            invoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
            //触发计算销方信息状态
            pimSyncCommonService.triggerInvoiceSellerSyncStatus(invoiceId, invoiceEntity, reqFrom);
        } catch (Exception e) {
            logger.error("发票id:{},触发计算销方信息状态异常:{}", invoiceId, e);
        }


        // The title check runs for every origin except RECOGNIZE.
        try {
            //触发计算抬头是否有误
            if (reqFrom != PimOriginEnum.RECOGNIZE.code().intValue()) {
                pimSyncCommonService.triggerInvoiceTitleOkFlag(invoiceId);
            }
        } catch (Exception e) {
            logger.error("发票id:{},触发计算抬头是否有误异常:{}", invoiceId, e);
        }

        try {
            // Uses the entity reloaded before the seller sync status step, not a fresh read.
            if (reqFrom == PimOriginEnum.VERIFY.code().intValue()
                    || reqFrom == PimOriginEnum.AUTH.code().intValue()) {
                //触发发票状态补充计算
                pimSyncCommonService.triggerInvoiceStatusForMakeUp(invoiceId, invoiceEntity);
            }
        } catch (Exception e) {
            logger.error("发票id:{},触发发票状态补充计算异常:{}", invoiceId, e);
        }

        try {
            // Reloaded again before compliance; verifyOrig and veriUserId are 0 unless the second
            // constructor supplied them.
            invoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
            //触发计算合规状态
            pimSyncCommonService.triggerInvoiceComplianceStatus(invoiceId, invoiceEntity, reqFrom, verifyOrig, veriUserId);
        } catch (Exception e) {
            logger.error("发票id:{},触发计算合规状态异常:{}", invoiceId, e);
        }

        try {
            // Image status runs only for RECOGNIZE, the one origin the title check skips.
            if (reqFrom == PimOriginEnum.RECOGNIZE.code().intValue()) {
                //触发识别影像状态计算
                pimSyncCommonService.triggerInvoiceRecogImageStatus(invoiceId, invoiceEntity);
            }
        } catch (Exception e) {
            logger.error("发票id:{},触发识别影像状态计算异常:{}", invoiceId, e);
        }

        try {
            //触发源文件类型判断
            pimSyncCommonService.triggerOriginFile(invoiceId);
        } catch (Exception e) {
            logger.error("发票id:{},触发源文件类型判断异常:{}", invoiceId, e);
        }

        try {
            // Matching runs for any origin other than AUTH. For AUTH it runs only when the status
            // is CANCELED or BE_RED, e.g. an AUTH request on a canceled invoice is matched and one
            // on any other status is not. The status is read from the entity reloaded before the
            // compliance step.
            if (!PimOriginEnum.AUTH.code().equals(reqFrom) ||
                    (PimOriginEnum.AUTH.code().equals(reqFrom)
                            && (PimStatusEnum.CANCELED.code().equals(invoiceEntity.getStatus())
                            || PimStatusEnum.BE_RED.code().equals(invoiceEntity.getStatus())))) {
                //触发发票匹配
                pimSyncCommonService.triggerInvoiceMatchNew(invoiceId, matchMap,reqFrom);
            }
        } catch (Exception e) {
            logger.error("发票id:{},触发发票匹配异常:{}", invoiceId, e);
        }

        try {
            if (PimOriginEnum.VERIFY.code().equals(reqFrom) || PimOriginEnum.AUTH.code().equals(reqFrom)) {
                logger.info("触发经营非经营判断:{},reqFrom:{}", invoiceId, reqFrom);
                pimSyncCommonService.triggerBusinessType(invoiceId);
            }
        } catch (Exception e) {
            logger.error("触发经营非经营判断异常:{}", e);
        }

        try {
            //触发业务标签判断
            pimSyncCommonService.triggerBusinessTag(invoiceId);
        } catch (Exception e) {
            logger.error("发票id:{},触发业务标签判断异常:{}", invoiceId, e);
        }

        try {
            // Runs for every origin with no condition.
            pimSyncCommonService.triggerCalAuthSatisfyStatus(invoiceId);
        } catch (Exception e) {
            logger.error("发票id:{},触发是否满足认证条件判断:{}", invoiceId, e);
        }

        try {
            // 未传入headers时不做外部识别处理
            String recogDataSource = headers == null ? ""
                    : NullableUtil.toStringValue(headers.get("recogDataSource"), "");
            // Retreat needs recogDataSource equal to the EXTERNAL_RECOG value, backType equal to
            // the string 1 and billEntityCode different from the PURCHASER_BILL description;
            // billCode is read with an empty-string default.
            if (StringUtils.isNotEmpty(recogDataSource) && DataSourceEnum.EXTERNAL_RECOG.value().equals(recogDataSource)
                    ) {
                String billEntityCode = NullableUtil.toStringValue(headers.get("billEntityCode"), "");
                String backType = NullableUtil.toStringValue(headers.get("backType"), "");
                String billCode = NullableUtil.toStringValue(headers.get("billCode"), "");
                if ("1".equals(backType) && !BillTypeEnum.PURCHASER_BILL.getDescription().equals(billEntityCode)) {
                    // 触发外部识别退回业务处理
                    pimSyncCommonService.triggerExternalRetreatStatusDeal(invoiceId, billCode);
                }
            }
        } catch (Exception e) {
            logger.error("外部识别触发退回操作处理异常:{},发票id:{}", e, invoiceId);
        }

        //触发销方协同数据下发集成
        try {
            // The id is wrapped as a one-element list; dataType, taskId and customerNo pass
            // through exactly as given to this callable.
            PimToSellerDistributeCallable callable = new PimToSellerDistributeCallable(Arrays.asList(invoiceId),
                    pimSyncCommonService, reqFrom, dataType, taskId, customerNo);
            // Queued only after all steps above have finished in this thread; its result is not
            // awaited and does not affect the returned value.
            ThreadPoolManager.submitCustomL1(callable);
        } catch (Exception e) {
            logger.error("发票id:{},触发协同销项和下发集成异常:{}", invoiceId, e);
        }


        logger.info("通过线程池处理异步业务触发执行完毕，执行结果：isSuccess[{}],costTime[{}],invoiceId[{}]",
                isSuccess, (System.currentTimeMillis() - startTime), invoiceId);
        return isSuccess;
    }

}
