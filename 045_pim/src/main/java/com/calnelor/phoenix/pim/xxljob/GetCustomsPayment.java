/*
 * Scheduled handler that fetches customs payment books (缴款书) page by page for every configured
 * department code and passes each page to CustomsService.buildCoveringWarrant. It shares its
 * paging scheme with the export declaration job. A single access token is reused for all requests,
 * the request date is the job parameter or today's date, and for each platform the offset moves up
 * by the configured page size until it reaches the total in the latest response.
 */
package com.calnelor.phoenix.pim.xxljob;

import com.calnelor.phoenix.generator.IDGenerator;
import com.calnelor.phoenix.pim.client.CustomsBillFacade;
import com.calnelor.phoenix.pim.common.CustomsSettings;
import com.calnelor.phoenix.pim.common.OpenapiTools;
import com.calnelor.phoenix.pim.service.CustomsService;
import com.calnelor.phoenix.tools.util.DateUtil;
import com.xxl.job.core.biz.model.ReturnT;
import com.xxl.job.core.handler.annotation.XxlJob;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 海关出口缴款书：入库任务
 */
@Component
public class GetCustomsPayment {
    private static final Logger log = LoggerFactory.getLogger(GetCustomsPayment.class);

    @Autowired
    private CustomsBillFacade customsBillFacade;
    @Autowired
    private OpenapiTools openapiTools;

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    CustomsSettings customsSettings;
    @Autowired
    CustomsService customsService;

    @XxlJob(value = "GetCustomsPaymentJobHandler")
    public ReturnT<String> execute(String param) throws Exception {
        // The page size is parsed before the token is requested, so a non-numeric size setting
        // stops the job before any remote call is made.
        int pageSize = Integer.parseInt(customsSettings.getSize());
        log.info("海关出口缴款书定时任务开始");

        String access_token = openapiTools.getAccessToken();
        log.info("开始获取缴款书数据....");
        // An empty parameter means today's date in yyyy-MM-dd form; any other value is sent as
        // given.
        String requestDate = StringUtils.isEmpty(param) ? DateUtil.getCurDateTime("yyyy-MM-dd") : param;
        //platformNo：部门编号，取map中的value作为接口参数
        int total;
        int offset;
        for (Map.Entry<String, String> entry : customsSettings.getMap().entrySet()) {
            String platformNo = entry.getValue();
            // Resetting both counters for every platform keeps one department's total from ending
            // the paging of the next.
            offset = 0;
            total = 0;
            // The body always runs at least once, because the total only becomes known after a
            // response arrives.
            do {
                //发起请求
                Map<String, Object> paymentBook = customsBillFacade.getCustomsPaymentBook(platformNo, String.valueOf(offset), String.valueOf(pageSize), requestDate, access_token);

                //获取结果
                total = Integer.valueOf(customsService.toStringValue(paymentBook.get("total")));
                log.info("获取的缴款书数据total:{},offset:{}", total, offset);
                // The whole response map is handed over together with the request date and the
                // platform number; storing the page happens there, not in this job.
                customsService.buildCoveringWarrant(paymentBook, requestDate, platformNo);

                // For example, a page size of 20 with a total of 45 requests offsets 0, 20 and 40;
                // then the offset becomes 60 and the loop ends.
                offset += pageSize;
            } while (offset < total);
        }

        log.info("海关出口缴款书定时任务结束");
        // SUCCESS is returned only if no request or build step threw an exception, since none are
        // caught in this method.
        return ReturnT.SUCCESS;
    }


}
