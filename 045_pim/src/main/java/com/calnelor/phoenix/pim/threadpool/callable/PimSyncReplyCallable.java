package com.calnelor.phoenix.pim.threadpool.callable;

import com.calnelor.phoenix.pim.repository.model.PimInvoiceInRespEntity;
import com.calnelor.phoenix.pim.service.PimSyncBaseService;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 发票同步结果回复：由各来源的 handleReply 更新回复表状态并发送回复消息
 */
public class PimSyncReplyCallable implements Callable<Boolean> {
    private Logger logger = LoggerFactory.getLogger(PimSyncReplyCallable.class);

    private boolean isMakeUp;
    private PimInvoiceInRespEntity respEntity;
    private String replyJson;
    private PimSyncBaseService handleReplyService;

    public PimSyncReplyCallable(boolean isMakeUp, PimInvoiceInRespEntity respEntity, String replyJson,
                                PimSyncBaseService handleReplyService) {
        this.isMakeUp = isMakeUp;
        this.respEntity = respEntity;
        this.replyJson = replyJson;
        this.handleReplyService = handleReplyService;
    }

    @Override
    public Boolean call() {
        logger.info("通过线程池回复发票同步结果开始,inRespId[{}]", respEntity.getId());
        return handleReplyService.handleReply(respEntity, replyJson, isMakeUp);
    }
}
