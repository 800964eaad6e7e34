package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;

import java.util.List;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发票变更后协同销项、协同产品线并下发集成
 */
public class PimToSellerDistributeCallable implements Callable<Boolean> {
    private Logger logger = LoggerFactory.getLogger(PimToSellerDistributeCallable.class);

    private List<Long> invoiceIds;
    private PimSyncCommonService pimSyncCommonService;
    private int reqFrom;
    private String dataType;
    private String taskId;
    private String customerNo;

    public PimToSellerDistributeCallable(List<Long> invoiceIds, PimSyncCommonService pimSyncCommonService, int reqFrom,
                                         String dataType, String taskId, String customerNo) {
        this.invoiceIds = invoiceIds;
        this.pimSyncCommonService = pimSyncCommonService;
        this.reqFrom = reqFrom;
        this.dataType = dataType;
        this.taskId = taskId;
        this.customerNo = customerNo;
    }

    @Override
    public Boolean call() {
        boolean isSuccess = true;
        for (Long invoiceId : invoiceIds) {
            try {
                PimInvoiceMainEntity invoiceEntity = pimSyncCommonService.getInvoiceEntityById(invoiceId);
                if (invoiceEntity == null) {
                    continue;
                }
                pimSyncCommonService.triggerInvoiceToSeller(invoiceEntity);
                pimSyncCommonService.triggerInvoiceToCooperate(invoiceEntity);
                pimSyncCommonService.triggerInvoiceToDistribute(invoiceEntity, reqFrom, dataType, taskId, customerNo);
            } catch (Exception e) {
                isSuccess = false;
                logger.error("发票id:{},协同销项和下发集成异常", invoiceId, e);
            }
        }
        return isSuccess;
    }
}
