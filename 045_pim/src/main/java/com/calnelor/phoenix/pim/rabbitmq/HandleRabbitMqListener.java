package com.calnelor.phoenix.pim.rabbitmq;

import com.calnelor.phoenix.pim.client.model.MsMatchBean;
import com.calnelor.phoenix.pim.common.enums.MatchTypeEnum;
import com.calnelor.phoenix.pim.repository.dao.PimInvoiceMainDao;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainEntity;
import com.calnelor.phoenix.pim.repository.model.PimInvoiceMainExample;
import com.calnelor.phoenix.pim.service.BillsService;
import com.calnelor.phoenix.pim.service.PimAuthService;
import com.calnelor.phoenix.pim.service.PimSyncCommonService;
import com.calnelor.phoenix.tools.enums.MatchStatusEnum;
import com.calnelor.purchaser.common.utils.JsonUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.amqp.core.ExchangeTypes;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.Exchange;
import org.springframework.amqp.rabbit.annotation.Queue;
import org.springframework.amqp.rabbit.annotation.QueueBinding;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Consumes three queues on the topic exchange "topicExchange". Each queue is bound with a routing
 * key equal to its own name, and concurrency "1" gives each listener one consumer, so its messages
 * are handled one at a time.
 */
@Component
public class HandleRabbitMqListener {

    private static final Logger log = LoggerFactory.getLogger(HandleRabbitMqListener.class);

    @Autowired
    PimInvoiceMainDao pimInvoiceMainDao;

    @Autowired
    PimSyncCommonService pimSyncCommonService;

    @Autowired
    BillsService billsService;

    @Autowired
    PimAuthService pimAuthService;

    @RabbitListener(bindings
            = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = ExchangeTypes.TOPIC),
            key = "send.match.invoice.queue",
            value = @Queue("send.match.invoice.queue")), concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleSendMatchInvoiceListener(Message message) {
        // No charset is passed, so the body is decoded with the platform default charset.
        String msg = new String(message.getBody());

        log.info("handleSendMatchInvoiceListener 监听消息体:{}", msg);
        // Parsing sits outside the try, so any exception it throws is not caught here and goes to
        // the container and mqErrorHandler.
        List<MsMatchBean> matchBeans = JsonUtils.writeJsonToListObject(msg, MsMatchBean.class);
        try {
            List<Long> invoiceIds = matchBeans.stream().map(r -> r.getInvoiceId()).collect(Collectors.toList());

            PimInvoiceMainExample example = new PimInvoiceMainExample();
            PimInvoiceMainExample.Criteria criteria = example.createCriteria();
            criteria.andIdIn(invoiceIds);

            // All invoices of the message are loaded in one query, and the loop below matches each
            // bean to its row by id.
            List<PimInvoiceMainEntity> entityList = pimInvoiceMainDao.selectByExample(example);
            PimInvoiceMainEntity entity = null;
            for (MsMatchBean bean : matchBeans) {
                // If no row has the bean's invoiceId, get(0) throws, the catch below ends the
                // loop, and later beans in the same message are not dispatched.
                entity = entityList.stream().filter(r -> r.getId().equals(bean.getInvoiceId()))
                        .collect(Collectors.toList()).get(0);

                //强制匹配或已完全匹配的发票才触发下发
                if (bean.getMatchType().equals(MatchTypeEnum.FORCE_MATCH.getValue()) || entity.getMatchStatus().equals(MatchStatusEnum.COMPLETE_MATCH.value())) {
                    // Force match dispatches whatever the stored status is; other match types
                    // dispatch only once the invoice is completely matched.
                    pimSyncCommonService.triggerMatchToDistribute(entity, bean.getMatchType(), "", bean.getCooperateFlag());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.info("handleSendMatchInvoiceListener 处理异常:{}", e.getMessage());
        }
    }


    /**
     * 处理认证通过mq信息
     */
    @RabbitListener(bindings = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = ExchangeTypes.TOPIC),
            key = "pim.deal.auth.satisfy.queue",
            value = @Queue("pim.deal.auth.satisfy.queue")), concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handleDealAuthSatisfyListener(Message message) {
        String msg = new String(message.getBody());

        log.info("handleDealAuthSatisfyListener监听消息体:{}", msg);
        try {
            // The raw body is passed on for updateAuthSatisfy to parse. Exceptions are logged and
            // not rethrown, so mqErrorHandler never sees them and the end log always runs.
            pimAuthService.updateAuthSatisfy(msg);
        } catch (Exception e) {
            log.warn("handleDealAuthSatisfyListener异常：{}", e.toString());
        }
        log.info("handleSendMatchInvoiceListener处理结束:{}", msg);
    }


    /**
     * 账单导出
     */
    @RabbitListener(bindings
            = @QueueBinding(
            exchange = @Exchange(value = "topicExchange", type = ExchangeTypes.TOPIC),
            key = "pim.bills.export.queue",
            value = @Queue("pim.bills.export.queue")), concurrency = "1", autoStartup = "true", errorHandler = "mqErrorHandler")
    public void handlePimBillsExportListener(Message message) {
        String msg = new String(message.getBody());

        log.info("handlePimBillsExportListener监听消息体:{}", msg);

        try {
            // As in the auth listener, a failure is logged with toString only and never reaches
            // mqErrorHandler.
            billsService.handleBillsExport(msg);
        } catch (Exception e) {
            log.warn("handlePimBillsExportListener异常：{}", e.toString());
        }
        log.info("handlePimBillsExportListener处理结束:{}", msg);
    }

}
