/*
 * Handles purchaserInvoiceMngtPushv4 messages asynchronously in two stages. For an invoice with a
 * nonzero chargeUpStatus, authStatus is mapped to a check status and a single-record batch is
 * posted to the purchaser update URL; any other invoice gets a receipt saying it was skipped.
 * Then, for every message, the payload is rewritten with a normalized tax rate and remapped status
 * and authStatus, sent to the declare system's purchaser upload URL, and followed by a second
 * receipt. An exception sends a failure receipt, possibly after a first-stage success receipt.
 */
package com.calnelor.janus.jjinn.listener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.apollo.msg.SealedMessage;
import com.calnelor.janus.jjinn.listener.handle.BaseReceiveMsgServiceHandle;
import com.calnelor.janus.jjinn.listener.handle.SalesResultListener;
import com.calnelor.janus.jjinn.listener.handle.XReceiveMsgType;
import com.calnelor.janus.jjinn.pojo.DeclareUrl;
import com.calnelor.janus.jjinn.pojo.JJinnUrl;
import com.calnelor.janus.jjinn.service.common.SendBtTools;
import com.calnelor.janus.jjinn.service.common.SendDeclareDeal;
import com.calnelor.janus.jjinn.tools.CommonTools;
import com.calnelor.janus.jjinn.tools.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@XReceiveMsgType(value = "purchaserInvoiceMngtPushv4")
@Component
public class PurchaserInvoiceMngtPushv4Handle  extends BaseReceiveMsgServiceHandle {
    private final static Logger log = LoggerFactory.getLogger(PurchaserInvoiceMngtPushv4Handle.class);

    /**
     * This is a separate pool with the same sizing as the other handlers: 30 core threads, a
     * 102400-slot queue, growth to 50 only once the queue fills, and submit throws when both are
     * full.
     */
    final public static ExecutorService purchaserInvoiceMngtPushv4Executor = new ThreadPoolExecutor(30, 50, 50L, TimeUnit.SECONDS,
            new LinkedBlockingDeque<>(102400));

    @Autowired
    private SalesResultListener salesResultListener;

    @Autowired
    private SendBtTools sendBtTools;

    @Autowired
    private SendDeclareDeal sendDeclareDeal;

    @Autowired
    private DeclareUrl declareUrl;

    @Autowired
    private JJinnUrl jJinnUrl;

    @Override
    public void process(SealedMessage sealedMessage){
            // The pool runs the Thread as a plain Runnable on one of its own threads, so process
            // returns right away.
            Thread thread = new Thread(() -> {

                try {
                    Object object = sealedMessage.getPayload().getObj();
                    String json = (String) object;
                    log.info("4.0进项发票协同purchaserInvoiceMngtPushv4:{}",json);
                    JSONObject jsonObject = JSON.parseObject(json);
                    String invoiceNo = jsonObject.getString("invoiceNo");
                    String invoiceCode = jsonObject.getString("invoiceCode");
                    String authStatus = jsonObject.getString("authStatus");
                    String authTaxPeriod = jsonObject.getString("authTaxPeriod");
                    // chargeUpStatus is an Integer, and the != 0 test unboxes it, so a missing
                    // field throws and ends in a failure receipt.
                    Integer chargeUpStatus = jsonObject.getInteger("chargeUpStatus");
                    String status = jsonObject.getString("status");
                    if (chargeUpStatus != 0){
                        String authCheckStatus = "";
                        // Mapping: "4" gives "30", "8" gives "50", and every other value, listed
                        // or not, gives "40". A null authStatus makes the switch throw.
                        switch (authStatus){
                            case "1":
                                authCheckStatus = "40";
                                break;
                            case "2":
                                authCheckStatus = "40";
                                break;
                            case "3":
                                authCheckStatus = "40";
                                break;
                            case "4":
                                authCheckStatus = "30";
                                break;
                            case "5":
                                authCheckStatus = "40";
                                break;
                            case "6":
                                authCheckStatus = "40";
                                break;
                            case "8":
                                authCheckStatus = "50";
                                break;
                            default:
                                authCheckStatus = "40";
                                break;
                        }

                        List<Map> dataList = new ArrayList<>();
                        Map map = new HashMap();
                        map.put("invoiceCode",invoiceCode);
                        map.put("invoiceNo",invoiceNo);
                        map.put("authCheckStatus",authCheckStatus);
                        // authTaxPeriod is sent under the key taxDeclarationPeriod.
                        map.put("taxDeclarationPeriod",authTaxPeriod);
                        dataList.add(map);

                        Map dataMap = new HashMap();
                        dataMap.put("data",dataList);
                        log.info("开始调用示例进项发票协同接口:{}", CommonTools.writeMapToJson(dataMap));
                        // Only first-stage data is posted here. The payload for the declare system
                        // is built separately below.
                        String result = sendBtTools.sendToBt(CommonTools.writeMapToJson(dataMap), jJinnUrl.getPurchaserUpdateAllUrl());
                        log.info("调用示例进项发票协同接口完成:{}", result);
                        salesResultListener.sendReceipt(sealedMessage, true,"发送示例中台进项完成:"+result);
                    } else {
                        salesResultListener.sendReceipt(sealedMessage, true,"未记账发票，不推送中台");
                    }

                    // The second stage starts again from the original payload, so the map built
                    // for the first stage has no effect on it.
                    Map map = CommonTools.writeJsonToMap(json);
                    // Percent signs are stripped before normalization, so "13%" is passed as "13",
                    // and a missing taxRate passes an empty string.
                    String taxRate=CommonTools.comprehensiveTaxRate(map.getOrDefault("taxRate","").toString().replaceAll("%",""));
                    map.put("taxRate",taxRate);
                    // A status of "2" is rewritten to "0", and every other status value passes
                    // through unchanged.
                    if ("2".equals(status)) {
                        map.put("status","0");
                    }
                    // Both authStatus rewrites test the original local variable, not the map, so
                    // "8" becomes "1" and "1" becomes "8" without the second test undoing the
                    // first.
                    if ("8".equals(authStatus)) {
                        map.put("authStatus","1");
                    }

                    if ("1".equals(authStatus)) {
                        map.put("authStatus", "8");
                    }
                    // The rewritten map replaces json, so the declare call sees the adjusted
                    // fields.
                    json=CommonTools.writeMapToJson(map);

                    // The call is tagged "AP". Its response is serialized into the second receipt.
                    Response response = sendDeclareDeal.callDeclareApi(declareUrl.getPurchaserInvoceUploadUrl(), json,"AP");
                    salesResultListener.sendReceipt(sealedMessage, true, "回写申报系统完成:" + CommonTools.writeObjectToJson(response));
                } catch (Exception e) {
                    // The stack trace goes to stderr. The receipt carries only the exception
                    // message, which can be null.
                    e.printStackTrace();
                    salesResultListener.sendReceipt(sealedMessage, false, e.getMessage());
                }
            });

            purchaserInvoiceMngtPushv4Executor.submit(thread);
        }
}
