/*
 * Reports a settlement result (number, status, message) back to an external endpoint,
 * asynchronously through Spring's @Async so the caller returns at once. On the worker thread it
 * waits two seconds, nests the three values in maps, serialises them with CommonTools and posts
 * them as a form field to the URL from the injected JJinnUrl.
 */
package com.calnelor.janus.jjinn.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.calnelor.janus.jjinn.pojo.JJinnUrl;
import com.calnelor.janus.jjinn.service.SettlementResultService;
import com.calnelor.janus.jjinn.tools.CommonTools;
import com.calnelor.janus.jjinn.tools.HttpTools;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * <p>
 * pms结算反馈处理 接口实现
 * </p>
 */
@Service
public class SettlementResultServiceImpl implements SettlementResultService {

    private static final Logger log = LoggerFactory.getLogger(SettlementResultServiceImpl.class);

    @Autowired
    private JJinnUrl jJinnUrl;

    @Override
    @Async
    public void settlementResultHandle(String settlementNo, String status, String message) {
        //延时2秒
        try {
            log.info("开始时间"+System.currentTimeMillis());
            // The pause blocks only the async worker thread; if interrupted, the stack trace is
            // printed and the post still goes out.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        log.info("休眠5秒再执行"+System.currentTimeMillis());
        Map jsonObject = new HashMap();
        jsonObject.put("settlementNo",settlementNo);
        jsonObject.put("status",status);
        jsonObject.put("info",message);
        // Resulting JSON shape: {"settlementResult":{"settlementNo":…,"status":…,"info":message}}.
        Map settlementResultObj = new HashMap();
        settlementResultObj.put("settlementResult",jsonObject);
        JSONObject params = new JSONObject();
        params.put("msgInfo",settlementResultObj);
        log.info("开始调用PMS结算单反馈接口:{}",CommonTools.writeMapToJson(settlementResultObj));
        // The JSON is appended as is after "msgInfo="; the response is only logged, never checked
        // or returned.
        String result = HttpTools.sendPostFrom(jJinnUrl.getPmsSettlementUrl(),"msgInfo="+CommonTools.writeMapToJson(settlementResultObj));
        log.info("调用PMS结算单反括接口完成:{}",result);
    }

}
