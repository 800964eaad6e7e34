/*
 * Pulls customs export declarations page by page for each configured department code and hands
 * every page to CustomsService to be stored. One access token is fetched before any request and
 * reused for all of them. The page size comes from the settings, and the request date comes from
 * the job parameter or, if that is blank, from today's date. For each platform number the offset
 * starts at 0 and grows by one page until it reaches the total reported by the latest response.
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
 * 海关出口报关单：入库任务
 *
 */
@Component
public class GetCustomsExportBill {
    private static final Logger log = LoggerFactory.getLogger(GetCustomsExportBill.class);
    @Autowired
    private CustomsBillFacade customsBillFacade;

    @Autowired
    OpenapiTools openapiTools;

    @Autowired
    IDGenerator idGenerator;

    @Autowired
    CustomsSettings customsSettings;

    @Autowired
    CustomsService customsService;

    //###############################################XXL-JOB入口###############################################
    @XxlJob(value = "GetCustomsExportBillJobHandler")
    public ReturnT<String> execute(String param) throws Exception {
        log.info("海关出口报关单定时任务开始");
        /**
         * 1、获取access_token
         * 2、获取海关出口报关单列表（platform_no，offset，size，request_date）
         * 3、获取到数据后，解析并入库。
         * 4、请求列表的offset按size递增，返回结果中的total是总记录数，
         *   重复请求直到offset>=total,以便获取所有数据
         */

        String accessToken = openapiTools.getAccessToken();

        // The size setting is a string; a non-numeric value throws NumberFormatException here, so
        // the job fails before any request is made.
        int pageSize = Integer.parseInt(customsSettings.getSize());
        // A non-empty job parameter is passed through unchanged as the request date; a null or
        // empty one falls back to the current date in yyyy-MM-dd form.
        String requestDate = StringUtils.isEmpty(param) ? DateUtil.getCurDateTime("yyyy-MM-dd") : param;

        int offset;
        //platformNo：部门编号，取map中的value作为接口参数
        for (Map.Entry<String, String> entry : customsSettings.getMap().entrySet()) {
            // Only the map values are used as platform numbers and the keys are ignored, so two
            // entries with the same value cause the same pages to be fetched twice.
            String platformNo = entry.getValue();
            // The offset restarts at 0 for every platform so that each department is read from its
            // first record.
            offset = 0;
            int total = 0;
            // A do-while is used because the total is only known after the first response, so at
            // least one page is always requested, even when the total turns out to be 0.
            do {
                //发起请求
                Map<String, Object> customs = customsBillFacade.getCustomsExportBill(platformNo, String.valueOf(offset), String.valueOf(pageSize), requestDate, accessToken);
                //获取该请求到的total/offset
                total = Integer.valueOf(customsService.toStringValue(customs.get("total")));
                log.info("海关出口报关单total:{},offset:{}", total, offset);
                customsService.buildCustoms(customs, requestDate, platformNo);
                // With a page size of 50 and a total of 120, offsets 0, 50 and 100 are requested,
                // and then 150 >= 120 ends the loop. The total is read again from every response,
                // so a change between pages moves the stopping point.
                offset += pageSize;
            } while (offset < total);

        }

        log.info("海关出口报关单定时任务结束");
        // Nothing in this method catches exceptions, so any failure in a request or in
        // buildCustoms escapes to the scheduler instead of reaching this line.
        return ReturnT.SUCCESS;
    }


}
